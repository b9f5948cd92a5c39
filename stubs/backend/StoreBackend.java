/*
 * Stand-in for the store server (orders, prices, coupons, campaign, ID-photo products, regions,
 * delivery days, payment signing, banners, promotions). It keeps the orders it is sent, with their
 * photos and consignees, in memory and answers from them. Its catalogue and region list are the
 * copies the app bundles (src/main/assets). Coupons, the campaign (a poster it serves, and what a
 * share says) and banners are the operator's: it holds only those a test hands to addCoupon,
 * setCampaign and addBanner. An order is priced as the app's make list counts it (the first copy at
 * the first size's price, every further copy at its nextPrice). A held coupon code takes its amount
 * off an order's price and stays held while its order is unpaid; sharing the campaign gives a
 * device one held coupon. It holds no promotion. No payment reaches it, so every order stays
 * unpaid (status 1); only a test's own call (setPaid) marks one paid, which uses up its coupon
 * (usedStatus "1") and queues an order message for the message centre.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StoreBackend {
    static final int STATUS_UNPAID = 1;
    static final int STATUS_PAID = 102;
    /** Normal delivery is free; express costs this many cents. */
    static final int DELIVER_FEE = 0;
    static final int EXPRESS_FEE = 1500;
    static final int NORMAL_DAYS = 3;
    static final int EXPRESS_DAYS = 2;

    static final class Line {
        String productId;
        String name;
        int price;
        int count;
        String detail;
    }

    static final class StoredOrder {
        String oid;
        String deviceId;
        String uid;
        int status;
        long createTime;
        long updateTime;
        List<Line> lines;
        int goods;
        int discount;
        int fee;
        String isExpress;
        String coupon;
        Map<String, String> deliver;
        List<byte[]> photos = new ArrayList<byte[]>();

        int payAmount() {
            return Math.max(0, goods - discount) + fee;
        }
    }

    private static final Map<String, StoredOrder> ORDERS = new LinkedHashMap<String, StoredOrder>();
    /** Coupons by code: coupon, amount (cents), description, usedStatus. */
    private static final Map<String, JsonObject> COUPONS = new LinkedHashMap<String, JsonObject>();
    /** The coupon code that sharing the campaign gave each device. */
    private static final Map<String, String> SHARED = new HashMap<String, String>();
    private static final JsonArray BANNERS = new JsonArray();
    /** The campaign's posters (list) and shareInfo; no poster until setCampaign. */
    private static JsonObject sCampaign = JsonParser.parseString("{\"list\":[]}").getAsJsonObject();
    private static byte[] sPoster;
    /** Order messages not yet fetched, per device id. */
    private static final Map<String, List<String>> ORDER_MESSAGES = new HashMap<String, List<String>>();
    private static int sSequence;

    private StoreBackend() {
    }

    public static void register(BackendServer server) {
        server.route(null, "/v1/order/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                return order(request);
            }
        });
        server.route(null, "/v1/coupon/verify", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (StoreBackend.class) {
                    JsonObject coupon = COUPONS.get(value(request.params, "coupon"));
                    return coupon == null ? reply(10250, "优惠码不存在", null) : reply(200, "succ", coupon);
                }
            }
        });
        server.route(null, "/v1/coupon/share", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                return share(value(request.params, "deviceId"));
            }
        });
        server.route(null, "/v1/campaign/info", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (StoreBackend.class) {
                    return reply(200, "succ", sCampaign);
                }
            }
        });
        server.route(null, "/v1/campaign/poster", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (StoreBackend.class) {
                    return sPoster == null ? BackendServer.Response.text(404, "no poster")
                            : new BackendServer.Response(200, "image/jpeg", sPoster);
                }
            }
        });
        BackendServer.Route emptyList = new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                return reply(200, "succ", new JsonArray());
            }
        };
        server.route(null, "/v1/business/simple", emptyList);
        server.route(null, "/v1/shop/banner", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (StoreBackend.class) {
                    return reply(200, "succ", BANNERS);
                }
            }
        });
        server.route(null, "/v1/passport/sort", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws IOException {
                return BackendServer.Response.json(asset("id_passport_sort.json"));
            }
        });
        server.route(null, "/api/region/listV2", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws IOException {
                return BackendServer.Response.json(asset("region.json"));
            }
        });
    }

    /** Holds a coupon code worth amount cents off an order, until an order with it is paid. */
    public static synchronized void addCoupon(String code, int amount, String description) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon", code);
        coupon.addProperty("amount", amount);
        coupon.addProperty("description", description);
        coupon.addProperty("usedStatus", "0");
        COUPONS.put(code, coupon);
    }

    /** The share-for-coupon campaign: its poster (served here) and what a share of it says. */
    public static synchronized void setCampaign(byte[] poster, int width, int height, String shareTitle,
            String shareDes, String shareUrl) {
        JsonObject image = new JsonObject();
        image.addProperty("width", width);
        image.addProperty("height", height);
        image.addProperty("url", "https://store.shop.example/v1/campaign/poster");
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", shareTitle);
        share.addProperty("shareDes", shareDes);
        share.addProperty("shareUrl", shareUrl);
        JsonArray list = new JsonArray();
        list.add(image);
        sCampaign.add("list", list);
        sCampaign.add("shareInfo", share);
        sPoster = poster;
    }

    /** A banner of the store: its title, image URL and the link it opens. */
    public static synchronized void addBanner(String title, String image, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("title", title);
        banner.addProperty("image", image);
        banner.addProperty("link", link);
        BANNERS.add(banner);
    }

    /** A held coupon that no device got yet, once per device, while there is a campaign (a poster). */
    private static synchronized BackendServer.Response share(String deviceId) {
        if (SHARED.containsKey(deviceId)) {
            return reply(10254, "已领取过优惠券", null);
        }
        for (JsonObject coupon : COUPONS.values()) {
            if (sPoster != null && !SHARED.containsValue(coupon.get("coupon").getAsString())) {
                SHARED.put(deviceId, coupon.get("coupon").getAsString());
                return reply(200, "succ", coupon);
            }
        }
        return reply(10253, "优惠券已领完", null);
    }

    /** Marks an order paid, as a payment would; for tests only. */
    public static synchronized void setPaid(String oid) {
        StoredOrder order = ORDERS.get(oid);
        if (order != null && order.status != STATUS_PAID) {
            order.status = STATUS_PAID;
            order.updateTime = now();
            if (COUPONS.containsKey(order.coupon)) {
                COUPONS.get(order.coupon).addProperty("usedStatus", "1");
            }
            List<String> messages = ORDER_MESSAGES.get(order.deviceId);
            if (messages == null) {
                messages = new ArrayList<String>();
                ORDER_MESSAGES.put(order.deviceId, messages);
            }
            messages.add(oid);
        }
    }

    /** The ids of the orders of a device that changed since the last call; they are handed out once. */
    static synchronized List<String> takeOrderMessages(String deviceId) {
        List<String> messages = ORDER_MESSAGES.remove(deviceId);
        return messages == null ? Collections.<String>emptyList() : messages;
    }

    private static synchronized BackendServer.Response order(BackendServer.Request request) throws Exception {
        String action = request.path.substring("/v1/order/".length());
        Map<String, String> params = request.params;
        List<byte[]> files = new ArrayList<byte[]>();
        String type = request.headers.containsKey("Content-type") ? request.headers.get("Content-type").get(0) : "";
        if (type.startsWith("multipart/form-data")) {
            params = new LinkedHashMap<String, String>(params);
            parseMultipart(request.body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }
        if (action.startsWith("photo/")) {
            StoredOrder order = ORDERS.get(action.substring("photo/".length()));
            if (order == null || order.photos.isEmpty()) {
                return BackendServer.Response.text(404, "no photo");
            }
            return new BackendServer.Response(200, "image/jpeg", order.photos.get(0));
        }
        if (action.equals("amount") || action.equals("amountAnonymous")) {
            int goods = goods(lines(params.get("products")));
            JsonObject coupon = COUPONS.get(value(params, "coupon"));
            int discount = coupon == null || used(coupon) ? 0 : coupon.get("amount").getAsInt();
            JsonObject data = new JsonObject();
            if (action.equals("amount")) {
                data.addProperty("amount", Math.max(0, goods - discount) + DELIVER_FEE);
            } else {
                data.addProperty("amount", goods);
            }
            data.addProperty("deliver", DELIVER_FEE);
            data.addProperty("express", EXPRESS_FEE);
            data.addProperty("discount", discount);
            return reply(200, "succ", data);
        }
        if (action.equals("create")) {
            StoredOrder order = new StoredOrder();
            order.oid = String.format("%d%04d", now(), ++sSequence % 10000);
            order.deviceId = value(params, "deviceId");
            order.uid = value(params, "uid");
            order.status = STATUS_UNPAID;
            order.createTime = now();
            order.updateTime = order.createTime;
            order.lines = lines(params.get("products"));
            if (order.lines.isEmpty()) {
                return reply(10201, "没有商品", null);
            }
            String code = value(params, "coupon");
            if (!code.isEmpty() && !COUPONS.containsKey(code)) {
                return reply(10250, "优惠码不存在", null);
            }
            if (!code.isEmpty() && used(COUPONS.get(code))) {
                return reply(10251, "优惠码已使用", null);
            }
            order.coupon = code;
            order.discount = code.isEmpty() ? 0 : COUPONS.get(code).get("amount").getAsInt();
            order.goods = goods(order.lines);
            order.isExpress = "1".equals(params.get("isExpress")) ? "1" : "0";
            order.fee = "1".equals(order.isExpress) ? EXPRESS_FEE : DELIVER_FEE;
            order.deliver = new LinkedHashMap<String, String>();
            for (String key : Arrays.asList("consignee", "mobile", "province", "city", "district", "address")) {
                order.deliver.put(key, value(params, key));
            }
            order.photos.addAll(files);
            ORDERS.put(order.oid, order);
            JsonObject data = new JsonObject();
            data.addProperty("oid", order.oid);
            data.addProperty("createTime", order.createTime);
            return reply(200, "succ", data);
        }
        if (action.equals("list")) {
            List<String> statuses = TextUtils.isEmpty(params.get("status")) ? null
                    : Arrays.asList(params.get("status").split(","));
            int pageSize = TextUtils.isEmpty(params.get("pageNum")) ? 10 : Integer.parseInt(params.get("pageNum"));
            String endOid = params.get("endOid");
            List<StoredOrder> mine = new ArrayList<StoredOrder>();
            for (StoredOrder order : ORDERS.values()) {
                if (order.deviceId.equals(value(params, "deviceId"))
                        && (statuses == null || statuses.contains(String.valueOf(order.status)))) {
                    mine.add(0, order);
                }
            }
            JsonArray page = new JsonArray();
            boolean started = TextUtils.isEmpty(endOid);
            for (StoredOrder order : mine) {
                if (started && page.size() < pageSize) {
                    page.add(bean(order));
                }
                if (!started && order.oid.equals(endOid)) {
                    started = true;
                }
            }
            return reply(200, "succ", page);
        }
        if (action.equals("anonymous")) {
            JsonArray list = new JsonArray();
            for (String oid : value(params, "oids").split(",")) {
                StoredOrder order = ORDERS.get(oid.trim());
                if (order != null) {
                    list.add(bean(order));
                }
            }
            return reply(200, "succ", list);
        }
        if (action.equals("sync")) {
            if (TextUtils.isEmpty(params.get("uid"))) {
                return reply(10501, "未登录", null);
            }
            for (String oid : value(params, "oids").split(",")) {
                StoredOrder order = ORDERS.get(oid.trim());
                if (order != null) {
                    order.uid = params.get("uid");
                }
            }
            return reply(200, "succ", null);
        }
        if (action.equals("switcher")) {
            JsonObject data = new JsonObject();
            data.addProperty("open", true);
            return reply(200, "succ", data);
        }
        if (action.equals("deliverDays")) {
            JsonObject data = new JsonObject();
            data.addProperty("normal", NORMAL_DAYS);
            data.addProperty("express", EXPRESS_DAYS);
            return reply(200, "succ", data);
        }
        StoredOrder order = ORDERS.get(value(params, "oid"));
        if (order == null) {
            return reply(10404, "订单不存在", null);
        }
        if (action.equals("verify")) {
            JsonObject info = new JsonObject();
            info.addProperty("status", order.status);
            info.addProperty("showStatus", showStatus(order.status));
            info.addProperty("oid", order.oid);
            info.addProperty("amount", order.payAmount());
            info.addProperty("createTime", order.createTime);
            info.add("deliver", deliverList(order, false));
            JsonObject data = new JsonObject();
            data.add("orderInfo", info);
            return reply(200, "succ", data);
        }
        if (action.equals("detail")) {
            JsonObject data = new JsonObject();
            data.addProperty("oid", order.oid);
            data.addProperty("status", order.status);
            data.addProperty("showStatus", showStatus(order.status));
            data.addProperty("createTime", order.createTime);
            data.addProperty("updateTime", order.updateTime);
            JsonArray detail = new JsonArray();
            for (Line line : order.lines) {
                JsonObject product = new JsonObject();
                product.addProperty("productName", line.name);
                product.addProperty("buyCount", line.count);
                JsonObject passport = passport(line.productId);
                product.add("templateData", passport == null ? new JsonArray() : passport.get("templateData"));
                detail.add(product);
            }
            data.add("detail", detail);
            data.addProperty("discountAmount", order.discount);
            data.addProperty("amount", order.payAmount());
            data.addProperty("payAmount", order.payAmount());
            data.add("deliver", deliverList(order, true));
            data.addProperty("thumb", order.photos.isEmpty() ? "" : "/v1/order/photo/" + order.oid);
            data.addProperty("isExpress", order.isExpress);
            return reply(200, "succ", data);
        }
        if (order.status != STATUS_UNPAID) {
            return reply(10402, "订单已支付", null);
        }
        if (action.equals("genprepay")) {
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", String.valueOf(now()));
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("prepayid", "wx" + order.oid);
            data.addProperty("packageValue", "Sign=WXPay");
            // The sign here is an MD5 of the order id and nonce alone, unlike WeChat Pay, whose
            // app-payment sign is computed over all the payment fields together with the
            // merchant's key.
            data.addProperty("sign", md5(order.oid + data.get("noncestr").getAsString()));
            return reply(200, "succ", data);
        }
        if (action.equals("genalipay")) {
            String info = "out_trade_no=" + order.oid + "&total_amount="
                    + String.format("%.2f", order.payAmount() / 100.0) + "&subject=idphoto";
            JsonObject data = new JsonObject();
            // This order string holds only the trade number, amount and subject, and is signed
            // with MD5. Alipay's app payment instead expects an order string carrying the app id,
            // method and business content, signed with the merchant's RSA key.
            data.addProperty("orderInfo", info + "&sign=" + md5(info));
            return reply(200, "succ", data);
        }
        return BackendServer.Response.text(404, "no such action " + action);
    }

    private static JsonObject bean(StoredOrder order) {
        JsonObject bean = new JsonObject();
        bean.addProperty("oid", order.oid);
        bean.addProperty("status", String.valueOf(order.status));
        bean.addProperty("showStatus", showStatus(order.status));
        bean.addProperty("createTime", order.createTime);
        bean.addProperty("userId", order.uid);
        bean.addProperty("type", "idphoto");
        JsonArray detail = new JsonArray();
        for (Line line : order.lines) {
            JsonObject item = new JsonObject();
            item.addProperty("oid", order.oid);
            item.addProperty("productId", line.productId);
            item.addProperty("productName", line.name);
            item.addProperty("amount", String.valueOf(line.price));
            item.addProperty("buyCount", String.valueOf(line.count));
            detail.add(item);
        }
        bean.add("detail", detail);
        return bean;
    }

    private static JsonArray deliverList(StoredOrder order, boolean withLogistics) {
        JsonObject deliver = new JsonObject();
        for (Map.Entry<String, String> entry : order.deliver.entrySet()) {
            deliver.addProperty(entry.getKey(), entry.getValue());
        }
        if (withLogistics) {
            // Nothing has been shipped yet.
            deliver.addProperty("companyCode", "");
            deliver.addProperty("logisticsNo", "");
            deliver.addProperty("expressCompany", "");
        }
        JsonArray list = new JsonArray();
        list.add(deliver);
        return list;
    }

    private static String showStatus(int status) {
        return status == STATUS_PAID ? "已付款" : "待付款";
    }

    private static List<Line> lines(String json) {
        List<Line> lines = new ArrayList<Line>();
        if (TextUtils.isEmpty(json)) {
            return lines;
        }
        for (Line line : new Gson().fromJson(json, Line[].class)) {
            if (line != null && line.count > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static boolean used(JsonObject coupon) {
        return !"0".equals(coupon.get("usedStatus").getAsString());
    }

    /**
     * The price of the lines as the app's make list and order screens count it: the first copy of
     * the catalogue's products at the first one's price, every further copy at that one's
     * nextPrice; products not in the catalogue cost the price they were sent with.
     */
    private static int goods(List<Line> lines) throws IOException {
        int goods = 0;
        JsonObject first = null;
        for (Line line : lines) {
            JsonObject passport = passport(line.productId);
            if (passport == null) {
                goods += line.price * line.count;
                continue;
            }
            if (first == null) {
                first = passport;
                goods += first.get("price").getAsInt() - first.get("nextPrice").getAsInt();
            }
            goods += first.get("nextPrice").getAsInt() * line.count;
        }
        return goods;
    }

    private static JsonObject passport(String productId) throws IOException {
        JsonObject root = JsonParser.parseString(asset("id_passport_sort.json")).getAsJsonObject();
        for (JsonElement category : root.getAsJsonObject("data").getAsJsonArray("categories")) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                JsonElement id = product.getAsJsonObject().get("productId");
                if (id != null && id.getAsString().equals(productId)) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String asset(String name) throws IOException {
        File file = new File(System.getProperty("user.dir"), "src/main/assets/" + name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static BackendServer.Response reply(int status, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return BackendServer.Response.json(reply.toString());
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Splits a multipart body into its fields (into params) and its files (in order). */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            int nameStart = headers.indexOf("name=\"");
            if (nameStart < 0) {
                continue;
            }
            String name = headers.substring(nameStart + 6, headers.indexOf('"', nameStart + 6));
            if (headers.contains("filename=\"")) {
                files.add(bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static final class TextUtils {
        static boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }
    }
}

package com.renbenix.camera360.order.model.alipay;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus "9000" paid, "8000" being processed, "6001"
 * cancelled by the user, "6002" network error, others failed.
 */
public class Result {
    public static final String STATUS_PAID = "9000";
    public static final String STATUS_PROCESSING = "8000";
    public static final String STATUS_CANCELLED = "6001";

    public final String resultStatus;
    public final String result;
    public final String memo;

    /**
     * raw is null when payV2 threw. Every field is also null when its key is absent from the map.
     */
    public Result(Map<String, String> raw) {
        resultStatus = raw == null ? null : raw.get("resultStatus");
        result = raw == null ? null : raw.get("result");
        memo = raw == null ? null : raw.get("memo");
    }
}

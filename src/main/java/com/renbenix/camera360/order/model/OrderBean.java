/*
 * Data holder for an order and its detail lines. Orders sort by creation time with the newest
 * first, and two orders are equal when both order id and status match.
 */
package com.renbenix.camera360.order.model;

import java.util.List;

public class OrderBean implements Comparable<OrderBean> {
    public static class MagicData {
        public String oid;

        public String id;

        public String productId;

        public String productName;

        public String amount;

        public String buyCount;

        public String promoteType;
    }

    public long createTime;
    public String status = "0";
    public String oid;
    public String userId;
    public String showStatus;
    public boolean stateChanged = false;
    public String type;
    public List<MagicData> detail;

    /**
     * Compares the other bean's time with this one's, which reverses the natural order: a bean
     * with createTime 200 sorts before one with 100.
     */
    @Override
    public int compareTo(OrderBean another) {
        return new Long(another.createTime)
                .compareTo(new Long(createTime));
    }

    /**
     * Equal only when both oid and status match, so the same order with a new status is not equal;
     * this bean's oid and status must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof OrderBean) {
            OrderBean order = (OrderBean) o;
            if (oid.equals(order.oid)
                    && status.equals(order.status))
                return true;
        }
        return false;
    }
}

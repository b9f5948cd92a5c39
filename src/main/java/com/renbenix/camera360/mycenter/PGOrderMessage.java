/*
 * Holds an order message whose sorting, equality and hashing depend only on logic, so messages
 * sharing a logic value count as duplicates in sets and maps.
 */
package com.renbenix.camera360.mycenter;

import android.text.TextUtils;

public class PGOrderMessage implements Comparable<PGOrderMessage> {
    public String id;
    public String type;
    public String logic;

    @Override
    public int compareTo(PGOrderMessage pgMessage) {
        // Requires logic to be non-null here and in hashCode.
        return this.logic.compareTo(pgMessage.logic);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PGOrderMessage) {
            return TextUtils.equals(this.logic, ((PGOrderMessage) o).logic);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return this.logic.hashCode();
    }
}

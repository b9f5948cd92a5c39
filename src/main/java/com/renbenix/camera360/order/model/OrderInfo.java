/*
 * Works out an expected arrival date, using day counts that are read from the application cache
 * when an ExpressInfo is built.
 */
package com.renbenix.camera360.order.model;

import android.app.Activity;

import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * order信息，包括物流相关信息
 */
public class OrderInfo {

    public static class ExpressInfo {
        public String price = "";
        public String arrivalDate = "";
        public int isExpress = 0;

        private int mNormalDay;
        private int mExpressDay;

        private Activity mCtx;

        public ExpressInfo(Activity context, String price, int isExpress) {
            this.isExpress = isExpress;
            this.price = price;
            mCtx = context;

            PGApplicationDateCache cache = ((PgCameraApplication) mCtx.getApplication())
                    .applicationCache;

            // The day counts for normal and express delivery come from the application cache, and
            // the casts require Integer values there.
            mNormalDay = (Integer) cache.getCacheValue(2, 3);
            mExpressDay = (Integer) cache
                    .getCacheValue(3, 2);

            // This must run after both day counts are loaded, because getArrivalDate reads them.
            arrivalDate = getArrivalDate();
        }

        /**
         * Uses the express day count when the flag is 1 and the normal count otherwise. One more
         * day is added when the current hour in GMT+08:00 is 11 or later, and the result is
         * formatted as month and day in that same zone. For example, with d = 3 at 14:00 the date
         * is four days ahead; at 10:00 it is three.
         */
        public String getArrivalDate(int isExpress) {
            int d;
            if (isExpress == 1) {
                d = mExpressDay;
            } else {
                d = mNormalDay;
            }
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
            cal.setTimeZone(timeZone);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            cal.add(Calendar.DAY_OF_MONTH, hour >= 11 ? d + 1 : d);

            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            format.setTimeZone(timeZone);
            return format.format(cal.getTime());
        }

        public String getArrivalDate() {
            return getArrivalDate(isExpress);
        }
    }
}

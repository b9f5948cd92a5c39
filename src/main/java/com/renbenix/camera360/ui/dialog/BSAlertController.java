package com.renbenix.camera360.ui.dialog;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Message styling for BSAlertDialog.
 */
public final class BSAlertController {

    /**
     * Holds only RichText and is not instantiated.
     */
    private BSAlertController() {
    }

    /**
     * Styles part of a message: one range takes a colour (0xRRGGBB, drawn opaque), another a text
     * size in dp. Ranges are [start, end) character indexes; a range outside the text is left out.
     */
    public static class RichText {
        private final int mColor;
        private final int mTextSize;
        private final int mColorStart;
        private final int mColorEnd;
        private final int mSizeStart;
        private final int mSizeEnd;

        public RichText(int color, int textSize, int colorStart, int colorEnd, int sizeStart, int sizeEnd) {
            mColor = color;
            mTextSize = textSize;
            mColorStart = colorStart;
            mColorEnd = colorEnd;
            mSizeStart = sizeStart;
            mSizeEnd = sizeEnd;
        }

        CharSequence apply(String text) {
            SpannableString spannable = new SpannableString(text);
            if (isRange(mColorStart, mColorEnd, text.length())) {
                // The alpha byte is forced to 0xFF, so 0x3366CC draws as 0xFF3366CC and any alpha
                // passed in is overwritten.
                spannable.setSpan(new ForegroundColorSpan(0xFF000000 | mColor), mColorStart, mColorEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isRange(mSizeStart, mSizeEnd, text.length())) {
                // true makes AbsoluteSizeSpan read the size as dp.
                spannable.setSpan(new AbsoluteSizeSpan(mTextSize, true), mSizeStart, mSizeEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        private static boolean isRange(int start, int end, int length) {
            // For example, with text of length 5, [0, 5) applies, but [2, 2) and [3, 6) do not.
            return start >= 0 && start < end && end <= length;
        }
    }
}

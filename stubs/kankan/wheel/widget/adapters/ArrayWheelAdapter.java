/*
 * Stand-in for the kankan Android wheel widget (not served as a jar): the items of a WheelView
 * and how their text is drawn.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;

public class ArrayWheelAdapter<T> {
    private final T[] mItems;
    private int mTextColor = Color.GRAY;
    private int mTextSelectedColor = Color.BLACK;
    private int mTextSize = 18;
    private int mTextPadding = 5;
    private final float mDensity;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
        mDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range gives "" here, but null in the kankan adapter.
        if (index < 0 || index >= getItemsCount() || mItems[index] == null) {
            return "";
        }
        return mItems[index].toString();
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSelectedColor(int color) {
        mTextSelectedColor = color;
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        mTextSize = size;
    }

    /** Padding above and below each item, in dp. */
    public void setTextPadding(int padding) {
        mTextPadding = padding;
    }

    public int getTextColor(boolean selected) {
        return selected ? mTextSelectedColor : mTextColor;
    }

    public float getTextSizePx() {
        return mTextSize * mDensity;
    }

    public float getTextPaddingPx() {
        return mTextPadding * mDensity;
    }
}

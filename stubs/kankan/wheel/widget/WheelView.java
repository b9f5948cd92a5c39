/*
 * Stand-in for the kankan Android wheel widget (not served as a jar): a vertical wheel that draws
 * its visible items with the current one in the middle, and moves one item per item height
 * dragged. Changing the current item tells every changing listener.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
    private ArrayWheelAdapter<?> mAdapter;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private Drawable mForeground;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastTouchY;
    private float mScrollingOffset;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        mForeground = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        // No shadows are drawn by this wheel.
    }

    /**
     * Accepts only ArrayWheelAdapter, whereas kankan's setViewAdapter takes any WheelViewAdapter.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to index (kept inside the items) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is clamped to the first or last item, while kankan's WheelView,
        // when not cyclic, ignores such an index and keeps the current item.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void stopScrolling() {
        mScrollingOffset = 0;
    }

    private float itemHeight() {
        if (mAdapter == null) {
            return 48 * getResources().getDisplayMetrics().density;
        }
        return mAdapter.getTextSizePx() + 2 * mAdapter.getTextPaddingPx();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        float h = itemHeight();
        float center = getHeight() / 2f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mAdapter.getTextSizePx());
        int half = mVisibleItems / 2;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text.length() == 0) {
                continue;
            }
            mPaint.setColor(mAdapter.getTextColor(i == mCurrentItem));
            float y = center + (i - mCurrentItem) * h + mAdapter.getTextSizePx() / 3f;
            canvas.drawText(text.toString(), getWidth() / 2f, y, mPaint);
        }
        if (mForeground != null) {
            mForeground.setBounds(0, (int) (center - h / 2), getWidth(), (int) (center + h / 2));
            mForeground.draw(canvas);
        }
    }

    /**
     * A drag changes the current item for each whole item height as it moves, and release just
     * drops the leftover offset, with no fling or snap animation like kankan's Scroller-driven
     * wheel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                mScrollingOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollingOffset += event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                int steps = (int) (mScrollingOffset / itemHeight());
                if (steps != 0) {
                    mScrollingOffset -= steps * itemHeight();
                    setCurrentItem(mCurrentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollingOffset = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

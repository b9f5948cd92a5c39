/*
 * Stand-in for the kankan Android wheel widget (not served as a jar): the listener a WheelView
 * calls when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Estimates the on-screen keyboard height from display sizes. It takes the real display height,
 * subtracts the bottom edge of the view's visible window frame, and then subtracts the navigation
 * bar height. The navigation bar height is the gap between the real and usable display heights.
 */
package keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.Display
import android.view.View

class KeyboardMetrics(private val activity: Activity, private val keyboardView: View) : KeyboardHeightSource {

  // Space between the visible frame and the real display bottom, without the navigation bar
  override fun getKeyboardHeight(): Int {
    val rect = getContentRect()
    val bottomSpaceHeight = getRealDisplayHeight()
    // If the frame bottom equals the usable height, the result is 0. For example, a real height of
    // 2400, a frame bottom of 1500 and a bar of 100 give 800.
    return bottomSpaceHeight - rect.bottom - getNavigationBarHeight()
  }

  fun getNavigationBarHeight(): Int {
    val usableHeight = getUsableDisplayHeight()
    val metrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    // This is the part of the real height that getMetrics leaves out. It is 0 when both heights
    // match.
    return metrics.heightPixels - usableHeight
  }

  // Full display height read through Display.getRealSize
  fun getRealDisplayHeight(): Int {
    val point = Point()
    val display = activity.windowManager.defaultDisplay
    // The method is looked up by reflection on every call, and getMethod or invoke throws if the
    // lookup or the call fails.
    val display_getRealSizeMethod = Display::class.java.getMethod("getRealSize", Point::class.java)
    display_getRealSizeMethod.invoke(display, point)
    return point.y
  }

  private fun getUsableDisplayHeight(): Int {
    val metrics = DisplayMetrics()
    val display = activity.windowManager.defaultDisplay
    display.getMetrics(metrics)
    return metrics.heightPixels
  }

  private fun getContentRect(): Rect {
    val rect = Rect()
    keyboardView.getWindowVisibleDisplayFrame(rect)
    return rect
  }
}

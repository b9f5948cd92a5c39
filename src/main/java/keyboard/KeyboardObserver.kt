/*
 * Watches global layout changes of the activity's content view. When no sampling run is open, a
 * change starts a short countdown that samples the keyboard height on each tick. When the
 * countdown finishes, it reports the most frequent sample. A positive sample that differs from the
 * last one goes to the height callback, and a zero or negative sample goes to the visibility
 * callback. start registers the listener, and dispose removes it and cancels the timer.
 */
package keyboard

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver

class KeyboardObserver(private val activity: Activity) : KeyboardWatcher {
  /**
   * Construction throws if the activity has no content view.
   */
  private var contentView: View = activity.findViewById<View>(android.R.id.content)!!
  private var keyboardHeightCallback: (height: Int) -> Unit = ::unitHeightAction
  private var keyboardVisibilityCallback: () -> Unit = ::unitAction

  // region Transmitable data
  private var heightHistory = ArrayList<Int>()
  /**
   * Set when a run starts and cleared when it finishes, so layout events during a run do not
   * restart the timer.
   */
  private var keyboardOpen = false
  // endregion

  private val metrics: KeyboardHeightSource = KeyboardMetrics(activity, contentView)
  private var timer: CountDownTimer? = null
  private var lastHeight = 0

  // Kept so the same listener can be removed again
  private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    onLayoutChanged(this)
  }

  init {
    initTimer()
  }

  private fun unitAction() {}

  private fun unitHeightAction(height: Int) {}

  /**
   * Counts each element against the whole list and returns the first element with the highest
   * count. For example, [0, 800, 800, 0] gives counts [2, 2, 2, 2] and returns 0.
   */
  private fun mostFrequentHeight(list: ArrayList<Int>): Int? {
    // if no elements
    if (list.size == 0) return null

    // find the maximum occurrence
    var count = IntArray(list.size)
    for (i in list.indices) {
      for (j in list.indices) {
        if (list[j] == list[i]) {
          count[i]++
        }
      }
    }

    var index = 0
    for (i in count.indices) {
      if (count[i] > count[index]) {
        index = i
      }
    }

    return list[index]
  }

  private fun registerLayoutListener() {
    val viewTreeObserver = contentView.viewTreeObserver
    viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
  }

  private fun onLayoutChanged(observer: KeyboardObserver) {
    // Because && binds tighter than ||, this reads as not open, or open with no samples yet.
    if (
      !observer.keyboardOpen
      || observer.heightHistory.size == 0
      && observer.keyboardOpen
    ) {
      observer.keyboardOpen = true
      observer.timer?.start()
    }
  }

  override fun setHeightCallback(action: (height: Int) -> Unit) {
    keyboardHeightCallback = action
  }

  override fun setVisibilityCallback(action: () -> Unit) {
    keyboardVisibilityCallback = action
  }

  override fun start() {
    registerLayoutListener()
  }

  override fun dispose() {
    contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    timer?.cancel()
  }


  fun initTimer() {
    // The run lasts 150 ms with a 1 ms tick interval, so the number of samples equals the number
    // of ticks delivered.
    this.timer = object : CountDownTimer(150, 1) {
      override fun onFinish() {
        val height = mostFrequentHeight(heightHistory)
        if (height == null) return

        if (height > 0 && lastHeight != height) {
          var statusBarHeight = 0
          val resources = activity.resources
          val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
          // The lookup returns 0 when the resource is missing, which leaves the status bar height
          // at 0.
          if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
          }

          var callbackHeight = height
          // The status bar height is added only when it exceeds 100 px.
          if (statusBarHeight > 100) {
            callbackHeight += statusBarHeight
          }
          keyboardHeightCallback.invoke(callbackHeight)
          lastHeight = -1
        } else if (height <= 0) {
          keyboardVisibilityCallback.invoke()
        }

        // Resetting these lets the next layout event start a new run.
        keyboardOpen = false
        timer?.cancel()
        heightHistory.clear()
        lastHeight = height
      }

      override fun onTick(millisUntilFinished: Long) {
        val height = metrics.getKeyboardHeight()
        heightHistory.add(height)
      }
    }
  }
}

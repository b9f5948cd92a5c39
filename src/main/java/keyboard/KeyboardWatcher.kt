package keyboard

/** Watches the soft keyboard between start and dispose and reports its height and its hiding. */
interface KeyboardWatcher {
    fun setHeightCallback(action: (height: Int) -> Unit)

    /**
     * Called when the keyboard hides; it passes no height.
     */
    fun setVisibilityCallback(action: () -> Unit)

    fun start()

    fun dispose()
}

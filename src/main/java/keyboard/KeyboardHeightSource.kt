package keyboard

/** Tells how many pixels the soft keyboard covers, 0 when it is hidden. */
interface KeyboardHeightSource {
    /**
     * Callers read 0 as hidden and any positive value as pixels.
     */
    fun getKeyboardHeight(): Int
}

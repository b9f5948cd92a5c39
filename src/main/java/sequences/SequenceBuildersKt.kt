package sequences

/**
 * Wraps this iterator in a [Sequence] and constrains it with [constrainOnce].
 */
public fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence = object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }
    // The wrapper returns the same iterator on every call, so a second iteration would see an
    // exhausted iterator; constraining it makes that misuse fail instead.
    return sequence.constrainOnce()
}

/**
 * Wraps this sequence in a [ConstrainedOnceSequence] unless it already is one.
 */
public fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // Checking the type first keeps repeated calls from stacking wrappers.
    return if (this is ConstrainedOnceSequence) this else ConstrainedOnceSequence(this)
}

package sequences

/**
 * Returns an [Iterable] that iterates over this sequence.
 */
public fun <T> Sequence<T>.asIterable(): Iterable<T> {
    // Each call to iterator() asks the sequence anew, so a once-only sequence still fails on a
    // second pass.
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> {
            return this@asIterable.iterator()
        }
    }
}


/**
 * Returns a [List] containing all elements of the original sequence.
 *
 * The operation is _terminal_.
 */
public fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Empty and single-element sequences return without allocating an ArrayList.
    if (!iterator.hasNext()) {
        return emptyList()
    }
    var element = iterator.next()
    if (!iterator.hasNext()) {
        return listOf(element)
    }
    val list = ArrayList<T>()
    // The element read ahead is added before hasNext is checked, so the last element is never
    // lost.
    while (true) {
        list.add(element)
        if (!iterator.hasNext()) {
            return list
        }
        element = iterator.next()
    }
}

package support

/**
 * A zero-length array has no slots to write, so one instance can serve every empty result.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Copies this collection into a new array sized to the number of elements actually iterated.
 */
fun Collection<*>.toObjectArray(): Array<Any?> {
    val size = this.size
    if (size == 0) return EMPTY_ARRAY

    val iterator = iterator()
    // A nonzero size may still come with an iterator that yields nothing; this returns the shared
    // empty array in that case.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0

    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // The collection yielded more elements than its size reported: grow by about half.
            var newSize = (i * 3 + 1) ushr 1

            // If i * 3 + 1 overflows, newSize may be no larger than i. The size then jumps to the
            // cap, or an error is thrown once i has already reached the cap.
            if (newSize <= i) {
                if (i >= (Int.MAX_VALUE - 2)) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }

            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than reported: with size 5 and 3 yielded, the result has length 3.
            return result.copyOf(i)
        }
    }
}

/**
 * Fills [array] with the elements of this collection, or a new array of the same component type
 * when [array] is too small.
 *
 * When [array] has room to spare, the slot after the last element is set to `null`.
 *
 * @throws ArrayStoreException if the runtime type of any element in the collection
 * is not a subtype of the runtime component type of the [array].
 */
fun Collection<*>.toArray(array: Array<Any?>): Array<out Any?> {
    val size = this.size
    // An empty collection still marks the end by nulling slot 0 of the caller's array.
    if (size == 0) return if (array.isNotEmpty()) array.apply { this[0] = null } else array

    val iterator = iterator()
    if (!iterator.hasNext()) return if (array.isNotEmpty()) array.apply { this[0] = null } else array
    @Suppress("UNCHECKED_CAST")
    var result = if (array.size >= size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0

    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // The collection yielded more elements than its size reported: grow by about half.
            var newSize = (i * 3 + 1) ushr 1

            if (newSize <= i) {
                if (i >= (Int.MAX_VALUE - 2)) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }

            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The caller's array gets a null after the last element. A freshly made array is
            // trimmed to the count read.
            return if (result === array) array.apply { this[i] = null } else result.copyOf(i)
        }
    }
}

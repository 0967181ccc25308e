// IntProgression's constructor is internal to kotlin-stdlib; this copy of the stdlib's IntRange calls it as the stdlib does.
@file:Suppress("INVISIBLE_REFERENCE")
package ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so IntRange(5, 2) equals EMPTY; hashCode
     * gives -1 for every empty range to stay consistent with that.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * An empty range of values of type Int.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}

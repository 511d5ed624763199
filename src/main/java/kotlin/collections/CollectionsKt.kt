@file:JvmName("CollectionsKt")

package kotlin.collections

import kotlin.PublishedApi
import kotlin.SinceKotlin
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

/**
 * Returns the range of valid indices for the collection.
 */
public val Collection<*>.indices: IntRange
    get() = CollectionsKt__CollectionsKt.getIndices(this)

/**
 * Returns an index of the last element in the list.
 */
public val <T> List<T>.lastIndex: Int
    get() = CollectionsKt__CollectionsKt.getLastIndex(this)

/**
 * Returns a read-only list of only those given elements, that are not null.
 */
public fun <T : Any> listOfNotNull(vararg element: T?): List<T> = CollectionsKt__CollectionsKt.listOfNotNull<T>(*element)

/**
 * Returns read-only list with elements of this collection.
 */
internal fun <T> optimizeReadOnlyList(list: List<T>): List<T> = CollectionsKt__CollectionsKt.optimizeReadOnlyList(list)

/**
 * Returns a list containing all elements of the original collection.
 */
public fun <T> Iterable<T>.toList(): List<T> = CollectionsKt___CollectionsKt.toList(this)

/**
 * Returns an empty read-only list.
 */
public fun <T> emptyList(): List<T> = CollectionsKt__CollectionsKt.emptyList()

/**
 * Retains only the elements matching the given [predicate].
 */
public fun <T> MutableIterable<T>.retainAll(predicate: (T) -> Boolean): Boolean =
        CollectionsKt__MutableCollectionsKt.retainAll(this, predicate)

/**
 * Adds the elements in the specified array to the specified [MutableCollection].
 */
public fun <T> MutableCollection<in T>.addAll(os: Array<out T>): Boolean =
        CollectionsKt__MutableCollectionsKt.addAll(this, os)

/**
 * Adds the elements in the specified [Iterable] to the specified [MutableCollection].
 */
public fun <T> MutableCollection<in T>.addAll(iterable: Iterable<T>): Boolean =
        CollectionsKt__MutableCollectionsKt.addAll(this, iterable)

/**
 * Adds the elements in the specified [Sequence] to the specified [MutableCollection].
 */
public fun <T> MutableCollection<in T>.addAll(sequence: Sequence<T>): Boolean =
        CollectionsKt__MutableCollectionsKt.addAll(this, sequence)

@PublishedApi
@SinceKotlin("1.3")
internal fun throwCountOverflow() {
    // Called when an element count would pass Int.MAX_VALUE, so a count never wraps to a negative
    // number.
    CollectionsKt__CollectionsKt.throwCountOverflow()
}

@PublishedApi
@SinceKotlin("1.3")
internal fun throwIndexOverflow() {
    CollectionsKt__CollectionsKt.throwIndexOverflow()
}

/**
 * Used to presize a result: a Collection gives its size, and any other Iterable gives default. For
 * example, a list of 5 elements gives 5, while a plain Iterable with default 10 gives 10.
 */
@PublishedApi
internal fun <T> collectionSizeOrDefault(iterable: Iterable<T>, default: Int): Int =
        CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, default)

internal fun <T> Iterable<T>.convertToSetForSetOperation(): Collection<T> =
        CollectionsKt__IterablesKt.convertToSetForSetOperation(this)

/**
 * Returns the first element of the list.
 */
public fun <T> List<T>.first(): T = CollectionsKt___CollectionsKt.first(this)

/**
 * Returns the first element, or `null` if the list is empty.
 */
public fun <T> List<T>.firstOrNull(): T? = CollectionsKt___CollectionsKt.firstOrNull(this)

/**
 * Returns a list containing all elements except last [n] elements.
 */
public fun <T> List<T>.dropLast(n: Int): List<T> = CollectionsKt___CollectionsKt.dropLast(this, n)

/**
 * Returns a list containing all elements except first [n] elements.
 */
public fun <T> Iterable<T>.drop(n: Int): List<T> = CollectionsKt___CollectionsKt.drop(this, n)

/**
 * Returns the last element of the list.
 */
public fun <T> List<T>.last(): T = CollectionsKt___CollectionsKt.last(this)

/**
 * Returns the smallest element, or `null` if there are no elements.
 */
public fun <T : Comparable<T>> Iterable<T>.min(): T? = CollectionsKt___CollectionsKt.min(this)

/**
 * Copies all elements into a [MutableList].
 */
public fun <T> Collection<T>.toMutableList(): MutableList<T> = CollectionsKt___CollectionsKt.toMutableList(this)

/** Returns this collection as a [Set]. */
public fun <T> Iterable<T>.toSet(): Set<T> = CollectionsKt___CollectionsKt.toSet(this)

/**
 * Returns a [Sequence] over the elements of this [Iterable].
 */
public fun <T> Iterable<T>.asSequence(): Sequence<T> = CollectionsKt___CollectionsKt.asSequence(this)

/**
 * Appends the elements to [buffer], separated by [separator] and enclosed in [prefix] and [postfix].
 */
public fun <T, A : Appendable> Iterable<T>.joinTo(buffer: A, separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1, truncated: CharSequence = "...", transform: ((T) -> CharSequence)? = null): A =
        CollectionsKt___CollectionsKt.joinTo(this, buffer, separator, prefix, postfix, limit, truncated, transform)

/**
 * Creates a string from the elements, separated by [separator] and enclosed in [prefix] and [postfix].
 */
public fun <T> Iterable<T>.joinToString(separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1, truncated: CharSequence = "...", transform: ((T) -> CharSequence)? = null): String =
        CollectionsKt___CollectionsKt.joinToString(this, separator, prefix, postfix, limit, truncated, transform)

/**
 * Returns a list of this collection followed by [element].
 */
public operator fun <T> Collection<T>.plus(element: T): List<T> = CollectionsKt___CollectionsKt.plus(this, element)

/**
 * Returns a list of this collection followed by the given [elements].
 */
public operator fun <T> Collection<T>.plus(elements: Iterable<T>): List<T> = CollectionsKt___CollectionsKt.plus(this, elements)

/**
 * Returns an immutable list containing only the specific object [element].
 */
public fun <T> listOf(element: T): List<T> = CollectionsKt__CollectionsJVMKt.listOf(element)

/**
 * Returns a new read-only list of given elements.
 */
public fun <T> listOf(vararg elements: T): List<T> = CollectionsKt__CollectionsKt.listOf(*elements)

/**
 * Returns a new [MutableList] with the given elements.
 */
public fun <T> mutableListOf(vararg elements: T): MutableList<T> = CollectionsKt__CollectionsKt.mutableListOf(*elements)

/**
 * Reverses elements in the list in-place.
 */
public fun <T> MutableList<T>.reverse(): Unit = CollectionsKt___CollectionsJvmKt.reverse(this)

/**
 * Sorts this list in-place according to the natural order of its elements.
 */
public fun <T : Comparable<T>> MutableList<T>.sort() {
    // Elements are non-null, since T is bounded by Comparable<T>. The sort is stable, so equal
    // elements keep their relative order.
    CollectionsKt__MutableCollectionsJVMKt.sort(this)
}

/**
 * Sorts this list in-place according to the order of the given [comparator].
 */
public fun <T> MutableList<T>.sortWith(comparator: Comparator<in T>) {
    // This sort is stable as well: elements the comparator reports as equal stay in their original
    // order.
    CollectionsKt__MutableCollectionsJVMKt.sortWith(this, comparator)
}

/**
 * Performs a binary search for the specified [element] in the range from [fromIndex] until [toIndex]
 * of this list, which should be sorted in ascending order.
 */
public fun <T : Comparable<T>> List<T?>.binarySearch(element: T?, fromIndex: Int = 0, toIndex: Int = size): Int =
        CollectionsKt__CollectionsKt.binarySearch(this, element, fromIndex, toIndex)

/**
 * Returns the only element of this collection.
 */
public fun <T> Iterable<T>.single(): T = CollectionsKt___CollectionsKt.single(this)

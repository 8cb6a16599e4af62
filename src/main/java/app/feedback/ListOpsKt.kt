/*
 * Top-level filter and map, exposed to Java as ListOpsKt, delegate to ListHelper, which wraps the
 * standard Kotlin operations and returns a new list in input order.
 */
@file:JvmName("ListOpsKt")

package app.feedback

private val helper = ListHelper

fun <T> filter(
    list: List<T>,
    predicate: (T) -> Boolean
): List<T> = helper.filter(list, predicate)

fun <T, K> map(
    list: List<T>,
    transform: (T) -> K
): List<K> = helper.map(list, transform)

object ListHelper {
    fun <T> filter(
        list: List<T>,
        f: (T) -> Boolean
    ): List<T> {
        return list.filter { f(it) }
    }

    fun <T, K> map(
        list: List<T>,
        f: (T) -> K
    ): List<K> {
        return list.map { f(it) }
    }
}

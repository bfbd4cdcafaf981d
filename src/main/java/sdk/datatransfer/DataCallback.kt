/*
 * A single-method callback, usable as a lambda, receiving one value.
 */
package sdk.datatransfer

fun interface DataCallback<T> {
    fun onData(data: T)
}

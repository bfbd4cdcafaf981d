package app.prefs

/**
 * Builds the value once from the first call's argument; later arguments are ignored.
 */
open class LazyValue<T, A>(@JvmField val creator: (A) -> T) {
    @JvmField
    var cached: T? = null

    fun get(arg: A): T =
        cached ?: synchronized(this) {
            cached ?: creator(arg).also { cached = it }
        }
}

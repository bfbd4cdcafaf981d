/*
 * Declares an abstract main-thread coroutine dispatcher base that must also provide Delay
 * scheduling.
 */
package coroutines.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**支持延迟的调度器基类*/
@OptIn(InternalCoroutinesApi::class)
abstract class DelayDispatcher : MainCoroutineDispatcher(), Delay {
    abstract val dispatcher: DelayDispatcher
}

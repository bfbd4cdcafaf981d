package coroutines.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.b3_2

/**支持延迟的调度器基类*/
abstract class DelayDispatcher : b3_2(), Delay {
    /**
     * Subclasses supply this dispatcher, which must itself support delay.
     */
    abstract val dispatcher: DelayDispatcher
}

/*
 * Runs callables and runnables on one shared fixed-size pool with one thread per available
 * processor. All three methods synchronize on the object, and after shutdown the next submit or
 * execute builds a new pool, so shutdown never ends the facility for good.
 */
package com.norsavo.blewatch.base.Util

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/*
*
*  description：线程池
*/
object ThreadPoolUtil {
    var executor: ExecutorService? =
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    @Synchronized
    fun <V> submitCallable(callable: Callable<V>): Future<V> {
        Dt.d("execRunnable execCallable entry")
        return if (!executor!!.isShutdown) {
            Dt.d("execCallable submit 执行任务")
            executor!!.submit(callable)
        } else {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
            Dt.d("execCallable isShutdown true")
            executor!!.submit(callable)
        }
    }


    @Synchronized
    fun executeRunnable(runnable: Runnable) {
        Dt.d("execRunnable execRunnable entry")
        if (!executor!!.isShutdown) {
            Dt.d("execRunnable execute 执行任务")
            executor!!.execute(runnable)
        } else {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
            executor!!.execute(runnable)
            Dt.d("execRunnable isShutdown true")
        }
    }

    @Synchronized
    fun shutdown() {
        if (!executor!!.isShutdown) {
            // shutdownNow interrupts running tasks and returns queued ones without running them;
            // those queued tasks are dropped here.
            executor!!.shutdownNow()
        }
    }
}

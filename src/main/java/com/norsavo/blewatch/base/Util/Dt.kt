/*
 * Provides static logging helpers that Java can call: d and e hand the message to LogWriter
 * through enqueue and logAsync, while i and v write straight to Logcat. Every helper logs whatever
 * AppConfig.debugMode says; the flag only picks the return value, null when off and Unit or the
 * Log result when on.
 */
package com.norsavo.blewatch.base.Util

import android.util.Log
import sdk.datatransfer.AppConfig

class Dt {
    companion object{
        @JvmStatic
        fun d(msg:String): Unit? {
            LogWriter.getInstance().enqueue(tag, msg)
            if (!AppConfig.debugMode) return null
            return Unit
        }

        /**
         * Default tag for the one-argument d and e; reassigning it changes the tag of all later
         * calls of those two.
         */
        var tag="data****"

        @JvmStatic
        fun e(msg:String?): Unit? {
            LogWriter.getInstance().logAsync(tag, msg)
            if (!AppConfig.debugMode) return null
            return Unit
        }

        //紀錄log
        @JvmStatic
        fun i(tag:String,msg:String): Int? {
            val result = Log.i(tag,msg)
            if (!AppConfig.debugMode) return null
            return result
        }

        @JvmStatic
        fun d(tag:String,msg:String): Unit? {
            LogWriter.getInstance().enqueue(tag, msg)
            if (!AppConfig.debugMode) return null
            return Unit
        }

        @JvmStatic
        fun e(tag:String,msg:String): Unit? {
            LogWriter.getInstance().logAsync(tag, msg)
            if (!AppConfig.debugMode) return null
            return Unit
        }

        @JvmStatic
        fun v(tag:String,msg:String): Int? {
            val result = Log.v(tag,msg)
            if (!AppConfig.debugMode) return null
            return result
        }
    }

}

package com.norsavo.blewatch.base.sdk

import android.app.Application
import java.util.HashMap

//可以自己一个接口，上面扩展
interface IClient {

    /**
     * 应用使用，更新最底部journey，需要初始化hashMap，其他参数不传
     */

    fun initParams(app: Application, params: HashMap<String, String>):IClient

    /**
     * jieli   512K
     */
    fun initSdk(app: Application,isJl: Boolean): IClient

    /*
    * isLog  是否需要生成logcat日志
    * */

    fun setLogcat(isLog: Boolean): IClient

    /*
    * isLog 是否需要写日志
    * */

    fun setWriteLog(isLog: Boolean):IClient
}

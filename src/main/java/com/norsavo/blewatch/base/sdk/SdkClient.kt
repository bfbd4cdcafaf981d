/*
 * Process-wide singleton implementing IClient that starts the SDK from an Application and tracks
 * activity state. initSdk must run first. It stores the Application used by ARouter, DBFlow and
 * the activity callbacks, runs some setup inline, sends slower singleton setup to a thread pool,
 * and registers lifecycle callbacks. Those callbacks keep three things: a count of started
 * activities that marks foreground and background changes, a map of soft-referenced activities
 * keyed by simple class name, and the activity that is currently resumed. getActivity prefers that
 * resumed activity over the main page set by setMainPage.
 */
package com.norsavo.blewatch.base.sdk

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.permissions.XXPermissions
import com.raizlabs.android.dbflow.config.FlowManager
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.Util.ThreadPoolUtil
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData

import app.download.SportDataRepository
import download.SportDataStore
import app.prefs.FileUtil
import prefs.PrefsStore
import app.ble.BleClientHelper
import app.ble2.FunctionManager
import app.ble2.WatchManager
import app.ota.OtaDataVm
import app.ota.HealthCardVm
import network.RetrofitHelper
import sdk.datatransfer.AppConfig
import startup.AppInit
import app.util.LogUtils
import logger.LogConfig

import java.lang.ref.SoftReference
import java.util.HashMap

object SdkClient : IClient {
    /**
     * Number of activity starts minus stops; 0 means background and any positive value means
     * foreground.
     */
    private var mFinalCount = 0
    /**
     * Reading this before initSdk assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mApplication: Application
    /**
     * Keyed by simple class name, so two live instances of one activity class share a single
     * entry, and the last one started wins. SoftReference lets the garbage collector clear an
     * entry under memory pressure.
     */
    val createdActivities = HashMap<String, SoftReference<Activity>>()
    fun getActivity(): Activity? {
        return if (currActivity != null) {
            currActivity
        } else if (::mainActivity.isInitialized) {
            mainActivity
        } else {
            null
        }
    }

    private var currActivity: Activity? = null
    private fun initARouter() {
        ARouter.init(mApplication)
    }

    private fun initAuto() {
        // Saves a default AutoMeasureData(true) only when the repository has none, so repeated
        // initialisation does not add another record.
        if (SportDataRepository.getInstance().autoMeasureData == null) {
            AutoMeasureData(true).save()
        }
    }

    private fun initLog(app: Application) {
        LogUtils.setFileName("ota_log")
        LogUtils.init(app, true, true)
        LogConfig.setEnabled(true)
        LogConfig.setWriter(LogUtils::log)
    }

    private fun registerActivity(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                createdActivities[activity.javaClass.simpleName] =
                    SoftReference(activity)
                mFinalCount++
                //该层代码不够严谨，只能粗略的监听app的前后台切换变化，当mFinalCount>0则表示app处于前台，等于0则表示app处于后台
                Dt.d("onActivityStarted=" + mFinalCount + ",size" + "=" + createdActivities.size)
                // Fires only on the 0 to 1 change, which means returning from background. The safe
                // call skips retryConnect when getInstance returns null.
                if (mFinalCount == 1) {
                    //说明从后台回到了前台/用户操作
                    HealthCardVm.deviceStateLiveData.postValue(mFinalCount)
                    Dt.d("data****", " 返回到了 前台")
                    val instance = BluetoothSdkClient.getInstance()
                    instance?.retryConnect()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Stored so that getActivity returns the activity the user is looking at.
                currActivity = activity
                val simpleName = activity.javaClass.simpleName
                Dt.d("onActivityResumed page=$simpleName")
                OtaDataVm.currentPage.value = simpleName
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {

                mFinalCount--
                //该层代码不够严谨，只能粗略的监听app的前后台切换变化，当mFinalCount>0则表示app处于前台，等于0则表示app处于后台
                Dt.d("onActivityStopped=" + mFinalCount + ",size" + "=" + createdActivities.size)
                // Only the 1 to 0 change is posted; a stop that leaves other activities started
                // sends nothing.
                if (mFinalCount == 0) {
                    HealthCardVm.deviceStateLiveData.postValue(mFinalCount)
                    Dt.d("data****", " 切换到了 后台")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Identity check, so destroying some other activity does not clear the current
                // one. Once this is cleared, getActivity falls back to mainActivity.
                if (currActivity === activity) currActivity = null
            }
        })
    }

    override fun initSdk(app: Application, isJl: Boolean): IClient {
        mApplication = app
        // Tests the FLAG_DEBUGGABLE bit, so debugMode follows the manifest's debuggable setting.
        AppConfig.debugMode = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        Dt.d("SdkClient initSdk entry")
        RetrofitHelper.init(app)
        AppInit.getInstance().init(mApplication)

        //Arouter init
        initARouter()

        //数据库初始化
        FlowManager.init(mApplication)

        //autoData init
        initAuto()

        //log init
        initLog(app)

        // Runs off the calling thread, so these singletons may not be initialised yet when initSdk
        // returns.
        ThreadPoolUtil.executeRunnable {
            FileUtil.getInstance().setContext(app)
            PrefsStore.getInstance().init(app)
            SportDataStore.getInstance().init(app)
            SportDataRepository.getInstance().init(app)
            FunctionManager.singleton?.setContext(app)
            BleClientHelper.getInstance().initRxBle(app)
            WatchManager.getInstance().setContext(app)
        }

        BleBroadcast(app).onRegister()

        XXPermissions.setCheckMode(false)

        // The callbacks see only events that happen after registration. If an activity started
        // before initSdk later stops, mFinalCount drops below zero.
        registerActivity(app)

        return this
    }

    override fun setWriteLog(isLog: Boolean): IClient {
        AppConfig.isFileLogEnabled = isLog
        return this
    }

    override fun setLogcat(isLog: Boolean): IClient {
        AppConfig.isConsoleLogEnabled = isLog
        return this
    }

    /**
     * Each key changes AppConfig only when it is present with a non-null value; keys that are
     * missing leave the current values unchanged. For example, a map holding only "screen" changes
     * thumbnailSize alone.
     */
    override fun initParams(app: Application, params: HashMap<String, String>): IClient {
        Dt.d("SdkClient initSdk params entry")
        if (params.containsKey("debug_url")) {
            val entryDebug = params["debug_url"]
            if (entryDebug != null) {
                AppConfig.SERVER_URL_TEST = entryDebug
            }
        }
        if (params.containsKey("release_url")) {
            val entryReal = params["release_url"]
            if (entryReal != null) {
                AppConfig.SERVER_URL_REL = entryReal
            }
        }
        if (params.containsKey("screen")) {
            val screen = params["screen"]
            if (screen != null) {
                AppConfig.thumbnailSize = screen
            }
        }
        if (params.containsKey("preview_screen")) {
            val screen = params["preview_screen"]
            if (screen != null) {
                AppConfig.previewSize = screen
            }
        }
        return this
    }

    /**
     * Read only through getActivity, which checks isInitialized before using it.
     */
    lateinit var mainActivity: Activity
    fun setMainPage(activity: Activity) {
        mainActivity = activity
    }
}

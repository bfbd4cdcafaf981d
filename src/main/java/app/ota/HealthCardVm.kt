/*
 * Holds app-wide observable state for the health card (readiness, search end, visibility and
 * device state), plus a helper that opens the app's store listing. setHealthCard records the card
 * type once and queues a one-second delayed message with what code 1 or 0, which the main-looper
 * handler turns into readyLiveData; cancelPendingSearchEnd drops a queued 1. setSearchEnd writes
 * directly on the main thread and posts from any other thread.
 */
package app.ota

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import com.norsavo.blewatch.base.Util.Dt

object HealthCardVm {
    var cardType: Int = -1

    const val PHONE_ID_KEY = "phone_id_key"
    val objectLiveData = MutableLiveData<Any>()

    /**
     * 搜索是否结束
     */
    private val searchEndLiveData = MutableLiveData<Boolean>()

    /**
     * 卡片是否就绪，由 handler 延时更新
     */
    val readyLiveData = MutableLiveData<Boolean>()

    @JvmStatic
    fun cancelPendingSearchEnd() {
        // Removes only queued what-1 messages, so a pending not-ready message still arrives.
        handler.removeMessages(1)
    }

    @JvmStatic
    val isReady: Boolean get() = readyLiveData.value ?: true
    @JvmStatic
    val isSearchEnd: Boolean get() = searchEndLiveData.value ?: false

    val handler: Handler
    @JvmStatic
    fun isHealthCardShown(): Boolean = healthCardLiveData.value ?: false
    /**
     * Elvis binds tighter than ==, so a null state counts as 0 and only state 1 means connected.
     */
    fun isDeviceConnected(): Boolean = deviceStateLiveData.value ?: 0 == 1

    val healthCardLiveData = MutableLiveData<Boolean>()
    val deviceStateLiveData = MutableLiveData<Int>()

    init {
        // what == 1 表示卡片就绪
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Any what code other than 1 means not ready.
                val isReady = msg.what == 1
                Dt.d("HttpDataVm setSearchEnd thread=${Thread.currentThread().name}")
                if (Thread.currentThread().name.equals("main")) {
                    readyLiveData.value = isReady
                } else {
                    readyLiveData.postValue(isReady)
                }
            }
        }
        // Runs on whichever thread first touches the object; setSearchEnd picks value or postValue
        // to suit that thread.
        setSearchEnd(false)
    }

    fun openAppStore(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + context.packageName)
            Dt.d("getNewVersion " + context.packageName)
            // The locale country chooses the store package; if that app cannot handle the intent,
            // a web page for the same package opens instead.
            val isChina = context.resources.configuration.locale.country == "CN"
            if (isChina) {
                intent.setPackage("com.tencent.android.qqdownloader")
            } else {
                intent.setPackage("com.android.vending")
            }
            if (intent.resolveActivity(context.packageManager) != null) { //可以接收
                context.startActivity(intent)
            } else {
                if (isChina) {
                    // A browser can't open the market:// URI: the regional store's web page instead.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://sj.qq.com/appdetail/" + context.packageName))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(browserIntent)
                } else {
                    val id =
                        "https://play.google.com/store/apps/details?id=" + context.packageName
                    val uri = Uri.parse(id)
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(it)
                }
            }
        } catch (e: ActivityNotFoundException) {
            Dt.d("getNewVersion activityNotFoundException1")
        }
    }

    @JvmStatic
    fun setHealthCard(cardReady: Boolean, vararg type: Int) {
        if (cardType == -1)
            // Only the first call sets cardType, from its first extra argument or -1 when none is
            // passed; later calls keep it.
            cardType = type.getOrElse(0) { -1 }

        Dt.d("HttpDataVm setHealthCard cardType=$cardType")
        // Each call queues its own message with the same delay, so several calls within a second
        // update readiness in call order.
        handler.sendEmptyMessageDelayed(if (cardReady) 1 else 0, 1000L)
    }

    @JvmStatic
    fun setHealthCardVisible(isVisible: Boolean) {
        // postValue delivers on the main thread later, whatever thread the caller is on.
        healthCardLiveData.postValue(isVisible)
    }

    @JvmStatic
    fun setSearchEnd(isEnd: Boolean) {
        Dt.d("HttpDataVm setSearchEnd thread=${Thread.currentThread().name}")
        if (Thread.currentThread().name.equals("main")) {
            searchEndLiveData.value = isEnd
        } else {
            searchEndLiveData.postValue(isEnd)
        }
    }

    var searchStep: Int = 0

}

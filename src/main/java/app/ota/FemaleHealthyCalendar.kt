/*
 * Turns a stored menstrual profile (last start date, period length, cycle length) into a map of
 * calendar days marked as period, fertile or other days, and sends a seven-number summary for
 * today to a connected watch. buildCycleSchemes parses the profile and picks the fertile window.
 * It then has fillFutureCycles walk forward from the start date and fillPastCycles walk backward,
 * both writing into one map keyed by each day's toString. The object keeps the last values it sent
 * in duration, interval and startCal, so a rebuild with unchanged values skips the device write
 * once isAppLoad is false.
 */
package app.ota

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import app.ble.WriteOrder
import app.prefs.AppPrefs
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarUtil
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.View.HealthyMonthView
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.sdk.BleStatus
import com.norsavo.blewatch.base.sdk.SdkClient
import com.norsavo.blewatch.base.vm.SportSyncVm
import java.util.HashMap
import java.util.Locale

object FemaleHealthyCalendar {
    /**
     * Last period length sent to the watch; -1 means nothing is cached, so the next complete
     * profile differs from it and resyncs.
     */
    private var duration: Int = -1
    /**
     * Last cycle length sent to the watch; stays -1 until the first send.
     */
    private var interval: Int = -1
    /**
     * Start date of the last sent profile, assigned only together with a send; the resync check
     * reads it only after duration and interval already match the cache.
     */
    private lateinit var startCal: Calendar
    /**
     * While true, every complete build forces needResyncToWatch to true; it turns false on the
     * first send or on an incomplete profile.
     */
    var isAppLoad = true
    const val PERIOD_DURATION_KEY = "periodDuration" // 表示姨妈期天数
    const val PERIOD_INTERVAL_KEY = "periodStartInterval" // 上次同期开始距此次同期开始的天数
    const val PERIOD_START_KEY = "lastPeriodStartTime" // 最后一次月经开始时间

    /**
     * Each getter reads a long written by the matching setter and returns it as a decimal string,
     * "0" when the key was never written.
     */
    fun getPeriodDuration(context: Context): String = AppPrefs.getInstance().getLong(context, PERIOD_DURATION_KEY, 0L).toString()
    fun getPeriodStartInterval(context: Context): String = AppPrefs.getInstance().getLong(context, PERIOD_INTERVAL_KEY, 0L).toString()
    fun getLastPeriodStartTime(context: Context): String = AppPrefs.getInstance().getLong(context, PERIOD_START_KEY, 0L).toString()
    /**
     * java.util.Calendar months start at 0, so 1 is added to match the 1-based months parsed from
     * the stored start date.
     */
    fun getToday(): Calendar = java.util.Calendar.getInstance(Locale.ENGLISH).let {
        Calendar().also { d ->
            d.year = it[java.util.Calendar.YEAR]
            d.month = it[java.util.Calendar.MONTH] + 1
            d.day = it[java.util.Calendar.DAY_OF_MONTH]
        }
    }


    /**
     * Stores the raw value under PERIOD_START_KEY; the getter hands it back as a plain number
     * string, with no date formatting.
     */
    fun setStartTime(context: Context, time: Long) {
        Dt.d("FemaleHealthy setStartTime time = $time")
        AppPrefs.getInstance().putLong(context, PERIOD_START_KEY, time)
    }

    fun setDurationDays(context: Context, time: Long) {
        Dt.d("FemaleHealthy setDurationDays days = $time")
        AppPrefs.getInstance().putLong(context, PERIOD_DURATION_KEY, time)
    }

    /**
     * 上次同期开始距此次同期开始的天数
     */
    fun setIntervalDays(context: Context, time: Long) {
        Dt.d("FemaleHealthy setIntervalDays time = $time")
        AppPrefs.getInstance().putLong(context, PERIOD_INTERVAL_KEY, time)
    }

    @Suppress("SpellCheckingInspection")
    fun buildCycleSchemes(
        userModel: UserModel,
        currCal: Calendar
    ): MutableMap<String, Calendar>? {
        // All three profile strings must be non-empty; otherwise the else branch clears the watch
        // and returns null instead of a map.
        if (!TextUtils.isEmpty(userModel.lastPeriodStartTime) && !TextUtils.isEmpty(
                userModel.periodDuration
            ) && !TextUtils.isEmpty(userModel.periodStartInterval)
        ) {
            val currentSchemes = HashMap<String, Calendar>()
            // Both values must be decimal integers, or toInt throws; the examples below use a
            // period of 5 and a cycle of 28.
            val okDuration = userModel.periodDuration.toInt()
            val okInterval = userModel.periodStartInterval.toInt()
            // Overwrites the model's field with its first ten characters, the yyyy-MM-dd part; a
            // shorter string makes substring throw.
            userModel.lastPeriodStartTime = userModel.lastPeriodStartTime.substring(0, 10)
            val time = userModel.lastPeriodStartTime.split("-".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // A date without exactly three dash-separated parts returns the empty map and skips
            // the watch sync.
            if (time.size != 3) return currentSchemes
            val dateCal = createCalendar(time[0].toInt(), time[1].toInt(), time[2].toInt())
            // rulerDays >= interval*9 || rulerDays <= -interval, do not show
            val rulerDays = currCal.differ(dateCal)
            // Stays 0 when no fertile window is marked; it feeds both safeDays and the watch
            // payload.
            var easyPregDays = 0
            if (rulerDays > -okInterval && rulerDays < okInterval * 9) {
                // Covers the cycles up to today plus six more; Kotlin division truncates toward
                // zero, so rulerDays 60 with interval 28 gives 2 + 6 = 8 cycles (224 days), and
                // any negative offset gives 6.
                val futureCount = rulerDays / okInterval + 6
                val pastCount = 6
                val easyPregMin: Int
                val easyPregMax: Int
                // Days left after the period and the nine days before the next start; with period
                // 5 and cycle 28 it is 14, so the first branch marks cycle days 10 to 19 as
                // fertile, ten days.
                val endDif = okInterval - okDuration - 9
                if (endDif >= 10) {
                    easyPregMin = okInterval - 18
                    easyPregMax = okInterval - 9
                    easyPregDays = 10
                    fillFutureCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        futureCount, dateCal, easyPregMin, easyPregMax, true
                    )
                    fillPastCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        pastCount, dateCal, easyPregMin, easyPregMax, true
                    )
                } else if (endDif in 1..9) {
                    // A short gap is fertile as a whole: period 6 and cycle 24 give endDif 9 and
                    // fertile days 7 to 15, exactly endDif days.
                    easyPregDays = endDif
                    easyPregMin = okDuration + 1
                    easyPregMax = okInterval - 9
                    fillFutureCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        futureCount, dateCal, easyPregMin, easyPregMax, true
                    )
                    fillPastCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        pastCount, dateCal, easyPregMin, easyPregMax, true
                    )
                } else {
                    // easyPregDays = 0 未怀孕
                    fillFutureCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        futureCount, dateCal, 0, 0, false)
                    fillPastCycles(
                        okDuration, okInterval, currentSchemes, currCal,
                        pastCount, dateCal, 0, 0, false)
                }
            }
            Dt.d("FemaleHealthy setFemaleHealthyInfo() duration=$okDuration,mDuration=$duration,interval=$okInterval,mInterval=$interval,isAppLoad=$isAppLoad")
            // A resync is needed unless period, cycle and start date all equal the cached values
            // and isAppLoad is false; only sent values are cached, so an unsent change keeps
            // triggering this.
            val needResyncToWatch = !(okDuration == duration && okInterval == interval && dateCal == startCal && !isAppLoad)
            if (needResyncToWatch) {
                // Plain days per cycle: 28 - 5 - 10 = 13, matching days 6 to 9 and 20 to 28, which
                // get type 3.
                val safeDays = okInterval - okDuration - easyPregDays
                // 获取当前时间的cal对象，为了拿到对应的type和方案类型
                val currCalendar = currentSchemes[currCal.toString()]
                // Today has no entry when it lies outside the filled window; the map is then
                // returned with no device write.
                if (currCalendar == null || currCalendar.schemes == null) return currentSchemes
                // The first scheme added for today drives the payload; its scheme text is the day
                // number within its phase and its other text is the countdown to the next start.
                val scheme = currCalendar.schemes[0] as Calendar.Scheme
                var type = scheme.type
                // Type 1 marks period days from today on and type 0 earlier ones; the watch gets
                // both as 0.
                if (type == 1) type = 0
                if (SportSyncVm.bleStatus == BleStatus.BLE_WATCH_CONNECTED &&
                    (type == 0 || type == 2 || type == 3)
                ) {
                    // Only sync when a color is mapped for this type.
                    val color = HealthyMonthView.typeColorMap[type]
                    if (color != null) {
                        // Payload: cycle, period, plain days, fertile days, phase color, day
                        // within the phase, days until the next start. For cycle day 12 of the
                        // 28/5 profile this is 28, 5, 13, 10, the type 2 color, 3 and 17.
                        val arr = intArrayOf(
                            okInterval, okDuration, safeDays, easyPregDays, color,
                            scheme.scheme.toInt(), scheme.other.toInt()
                        )
                        isAppLoad = false
                        // The cache is updated only when the values are sent.
                        duration = okDuration
                        interval = okInterval
                        startCal = dateCal
                        WriteOrder.get(SdkClient.mApplication).syncFemaleHealthyToDevice(arr)
                    }
                    Dt.d("FemaleHealthy syncFemaleHealthy interval=$okInterval,duration=$okDuration,safeDays=$safeDays,easyPregDays=$easyPregDays,type=$type,schame.scheme=${scheme.scheme.toInt()},other=${scheme.other.toInt()}")
                }
            }
            return currentSchemes
        } else { // incomplete object, sync empty object to watch
            isAppLoad = false
            // Resetting the cached duration makes the next complete profile differ from the cache
            // and resync.
            duration = -1
            // Seven zeros clear the profile on the watch; unlike the complete path, this send does
            // not check the connection state.
            WriteOrder.get(SdkClient.mApplication).syncFemaleHealthyToDevice(intArrayOf(0, 0, 0, 0, 0, 0, 0))
            return null
        }
    }

    /**
     * 填充生理期之前的排卵期、易孕期及分隔
     */
    private fun fillPastCycles(
        duration: Int,
        interval: Int,
        currentSchemes: MutableMap<String, Calendar>,
        currCal: Calendar,
        endCycleNum: Int,
        dateCal: Calendar,
        easyPregMin: Int,
        easyPregMax: Int,
        isEasyPreg: Boolean
    ) {
        // Starts at the last start date but steps back before marking, so the start date itself is
        // left to fillFutureCycles.
        var cycleCal = dateCal
        for (i in 0 until endCycleNum) {
            // j counts cycle days backwards: the day just before the start is day interval of the
            // previous cycle.
            for (j in interval downTo 1) {
                // Days until the next cycle start, counting down; for j equal to interval it is 1.
                val jText = (interval - j + 1).toString()
                cycleCal = CalendarUtil.getPreCalendar(cycleCal)
                if (j <= duration) {
                    // Period days before currCal get type 0 and the rest get type 1; both use the
                    // same color.
                    if (cycleCal.differ(currCal) < 0) {
                        cycleCal.addScheme(
                            0, Color.parseColor("#FF4069"), j.toString(), jText
                        )
                    } else {
                        cycleCal.addScheme(
                            1, Color.parseColor("#FF4069"), j.toString(), jText
                        )
                    }
                } else {
                    if (isEasyPreg) {
                        // Fertile days are labelled from 1 at easyPregMin. Days after the window
                        // count from 1 again (day 20 is 1 when easyPregMax is 19). Days between
                        // the period and the window count on from the period end (day 6 is 1 when
                        // duration is 5).
                        if (j in easyPregMin..easyPregMax) {
                            cycleCal.addScheme(
                                2, Color.parseColor("#4097FF"),
                                (j - easyPregMin + 1).toString(), jText
                            )
                        } else if (j > easyPregMax) {
                            cycleCal.addScheme(
                                3, Color.parseColor("#FFFFFF"),
                                (j - easyPregMax).toString(), jText
                            )
                        } else if (j < easyPregMin) {
                            cycleCal.addScheme(
                                3, Color.parseColor("#FFFFFF"),
                                (j - duration).toString(), jText
                            )
                        }
                    } else {
                        // Without a fertile window, every non-period day counts on from the end of
                        // the period.
                        cycleCal.addScheme(
                            3, Color.parseColor("#FFFFFF"),
                            (j - duration).toString(),
                            jText
                        )
                    }
                }
                // Keyed by the day's string form, the same key buildCycleSchemes uses to look up
                // today; a repeated day overwrites its entry.
                currentSchemes[cycleCal.toString()] = cycleCal
            }
        }
    }

    /**
     * 填充生理期之后的排卵期、易孕期及分隔
     */
    fun fillFutureCycles(
        duration: Int,
        interval: Int,
        currentSchemes: MutableMap<String, Calendar>,
        currCal: Calendar,
        endCycleNum: Int,
        dateCal: Calendar,
        easyPregMin: Int,
        easyPregMax: Int,
        isEasyPreg: Boolean
    ) {
        // Marks the start date itself first, then moves one day forward after each entry, so each
        // cycle covers interval consecutive days.
        var cycleCal = dateCal
        for (i in 0 until endCycleNum) {
            for (j in 1..interval) {
                val jText = (interval - j + 1).toString()
                if (j <= duration) {
                    if (cycleCal.differ(currCal) < 0) {
                        cycleCal.addScheme(
                            0, Color.parseColor("#FF4069"), j.toString(), jText
                        )
                    } else {
                        cycleCal.addScheme(
                            1, Color.parseColor("#FF4069"), j.toString(), jText
                        )
                    }
                } else {
                    if (isEasyPreg) {
                        if (j in easyPregMin..easyPregMax) {
                            cycleCal.addScheme(
                                2, Color.parseColor("#4097FF"),
                                (j - easyPregMin + 1).toString(), jText
                            )
                        } else if (j > easyPregMax) {
                            cycleCal.addScheme(
                                3, Color.parseColor("#FFFFFF"),
                                (j - easyPregMax).toString(), jText
                            )
                        } else if (j < easyPregMin) {
                            cycleCal.addScheme(
                                3, Color.parseColor("#FFFFFF"),
                                (j - duration).toString(), jText
                            )
                        }
                    } else {
                        cycleCal.addScheme(
                            3, Color.parseColor("#FFFFFF"),
                            (j - duration).toString(), jText
                        )
                    }
                }
                currentSchemes[cycleCal.toString()] = cycleCal
                cycleCal = CalendarUtil.getNextCalendar(cycleCal)
            }
        }
    }

    /**
     * The month is taken as given, 1-based like the parsed date string, with no range check.
     */
    fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

}

/*
 * Formats one raw integer reading into styled display text for each kind of health data, and each
 * constant also carries its numeric type, icon and title resources. Callers pick a constant
 * through getHealthy and call getData with a HealthStateImpl. Its validity flags decide whether a
 * value appears, and its interval supplies a second number for sleep, blood pressure and the
 * female cycle text. A reading of -1 yields a placeholder.
 */
package app.device

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import app.download.SportDataRepository
import app.prefs.AppPrefs
import com.norsavo.blewatch.base.R
import java.util.Locale

enum class HealthDataType(val type: Int, val resId: Int, val textId: Int) {
    HEART(1, R.mipmap.state_hr, R.string.healthy_heart) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            // With a real reading the result is null unless the heart flag is set, so callers must
            // handle null as well as the -- placeholder.
            val sp: Spanned? = if (data == -1) {
                SpannableStringBuilder("--Bpm")
            } else {
                val hrStr = String.format(Locale.ENGLISH, "<big>%d</big> Bpm", data)

                Html.fromHtml(hrStr).takeIf { dataVar.getHeartValid() }
            }

            return sp

        }
    },
    STEP(2, R.mipmap.state_steps_32, R.string.healthy_step) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            val stepStr = String.format(Locale.ENGLISH, "<big>%d</big> steps", data)
            return Html.fromHtml(stepStr)
        }
    },
    SLEEP(3, R.mipmap.state_sleep, R.string.healthy_sleep) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            // Sleep minutes are data plus interval, split into hours and minutes: data 400 with
            // interval 50 gives 450, shown as 07h30min.
            val sleepStr = String.format(
                Locale.ENGLISH, "<big>%02d</big>h<big>%02d</big>min",
                (dataVar.getInterval() + data) / 60,
                (data + dataVar.getInterval()) % 60
            )
            return Html.fromHtml(sleepStr)
        }
    },
    ECG(
        4,
        R.mipmap.state_ecg,
        R.string.healthy_ecg
    ) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            val sp: Spanned? = if (data == -1) {
                SpannableStringBuilder("--Bpm")
            } else {
                // No validity flag is checked here, and any reading of 0 or below other than -1
                // prints -- inside the large text instead of the number.
                val hrStr = String.format(
                    Locale.ENGLISH,
                    "<big>%s</big> Bpm", if (data > 0) data.toString() else "--"
                )

                Html.fromHtml(hrStr)
            }

            return sp

        }
    },
    BLOOD_OXYGEN(5, R.mipmap.state_spo2, R.string.healthy_blood_oxygen) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            val sp: Spanned? = if (data == -1) {
                SpannableStringBuilder("--%")
            } else {
                // The doubled percent sign prints a literal %, so 98 renders as 98%.
                val o2Str = String.format(Locale.ENGLISH, "<big>%d</big>%%", data)
                Html.fromHtml(o2Str).takeIf { dataVar.getBloodOxygenValid() }
            }

            return sp
        }
    },
    BLOOD_PRESSURE(
        6, R.mipmap.state_bp,
        R.string.healthy_blood_pressure
    ) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            val sp: Spanned? = if (data == -1) {
                SpannableStringBuilder("--mmhg")
            } else {
                // The reading is the first number and interval the second, so data 120 with
                // interval 80 renders 120/80mmhg.
                val bpStr = String.format(
                    Locale.ENGLISH, "<big>%d/%d</big>mmhg", data,
                    dataVar.getInterval()
                )
                Html.fromHtml(bpStr).takeIf { dataVar.getBloodPressureValid() }
            }
            return sp
        }
    },
    TEMPERATURE(
        7, R.mipmap.state_temperature,
        R.string.healthy_temp
    ) {
        override fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
            // The reading is in tenths of a degree: 365 shows 36.5 ℃ when tempUnit is 0, and the
            // converted value otherwise, including when no user model is found. An invalid flag
            // keeps the initial --℃ whatever the unit, and the result is never null.
            var sp: Spanned = Html.fromHtml("--℃")
            val userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context))
            if (data == -1)
                if (userModel?.tempUnit == 0)
                    sp = Html.fromHtml("--℃")
                else sp = Html.fromHtml("--℉")
            else if (dataVar.getTemperatureValid()) {
                if (userModel?.tempUnit == 0) {
                    sp = Html.fromHtml(
                        String.format(
                            Locale.ENGLISH, "<big>%.1f</big> ℃", data / 10f
                        )
                    )
                } else {
                    sp = Html.fromHtml(
                        String.format(
                            Locale.ENGLISH, "<big>%.1f</big> ℉",
                            AppPrefs.getInstance().celsiusToFahrenheit(data / 10f)
                        )
                    )
                }
            }
            return SpannableStringBuilder(sp)
        }

    },
    FEMALE_HEALTHY(8, R.mipmap.period_female, R.string.female_healthy_main_title) {
        override fun getData(
            context: Context,
            data: Int,
            dataVar: HealthStateImpl
        ): SpannableStringBuilder? {
            // Here data is used as a string resource id that becomes the leading text, and
            // interval fills the safe days format.
            return if (data == -1) {
                SpannableStringBuilder(context.getString(R.string.no_set_female_cycle))
            } else {
                getSpannableStringBuilder(
                    context,
                    data,
                    R.string.female_healthy_safe_days,
                    dataVar.getInterval()
                )
            }

        }
    };

    open fun getData(context: Context, data: Int, dataVar: HealthStateImpl): Spanned? {
        return null
    }

    fun getSpannableStringBuilder(
        context: Context,
        name: Int,
        resId: Int,
        interval: Int
    ): SpannableStringBuilder? {
        // A name id of 0 returns null before any resource lookup.
        if (name == 0) return null
        val strN = context.getString(name)
        val start = context.getString(resId)
        val l = String.format(start, interval)
        val condi = strN + l
        val span = SpannableStringBuilder(condi)
        // enlarge the first run of digits, assumed to be the interval value
        for (index in condi.indices) {
            if (condi[index] in '0'..'9') {
                // The span length is the digit count of interval, so interval 12 enlarges two
                // characters to 24 dip, starting at the first digit, whichever part of the text
                // that digit belongs to.
                span.setSpan(
                    AbsoluteSizeSpan(24, true),
                    index,
                    index + "$interval".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                break
            }
        }
        return span
    }

    companion object {
        @JvmStatic
        fun getHealthy(t: Int): HealthDataType {
            // The first constant whose type matches wins, and an unknown type such as 0 falls back
            // to HEART.
            return values().filter { it.type == t }.getOrElse(0) { HEART }
        }
    }
}

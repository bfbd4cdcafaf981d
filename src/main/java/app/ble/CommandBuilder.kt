package app.ble

import android.content.Context
import android.text.format.DateFormat
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData
import com.norsavo.blewatch.base.db.dbModel.ScheduleData
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.db.dbModel.Weather
import org.json.JSONArray
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the app's 0xAA frames: AA, type, payload length (2 bytes, little endian), then the send
 * time in epoch seconds (4 bytes, little endian) when withTime is set, else F0 F0 F0 F0, then the
 * payload. Multi-byte values are little endian throughout.
 */
object CommandBuilder {

    @JvmStatic
    fun frame(type: Int, withTime: Boolean, payload: ByteArray): ByteArray {
        val out = ByteArray(8 + payload.size)
        out[0] = 0xAA.toByte()
        out[1] = type.toByte()
        putLe(out, 2, payload.size, 2)
        if (withTime) putLe(out, 4, (System.currentTimeMillis() / 1000).toInt(), 4)
        else for (i in 4..7) out[i] = 0xF0.toByte()
        System.arraycopy(payload, 0, out, 8, payload.size)
        return out
    }

    /**
     * A command with no fields of its own: time, time style and language carry the phone's
     * settings, every other type an empty payload of dataLength bytes.
     */
    @JvmStatic
    fun buildCommand(context: Context, type: Int, byteLength: Int, dataLength: Int, withTime: Boolean): ByteArray {
        val data = ByteArray(dataLength)
        val is24 = DateFormat.is24HourFormat(context)
        when (type) {
            CommandType.TIME.type -> {
                val c = Calendar.getInstance()
                putLe(data, 0, c[Calendar.YEAR], 2)
                data[2] = (c[Calendar.MONTH] + 1).toByte()
                data[3] = c[Calendar.DAY_OF_MONTH].toByte()
                data[4] = c[Calendar.HOUR_OF_DAY].toByte()
                data[5] = c[Calendar.MINUTE].toByte()
                data[6] = c[Calendar.SECOND].toByte()
                data[7] = c[Calendar.DAY_OF_WEEK].toByte()
                putLe(data, 8, TimeZone.getDefault().getOffset(c.timeInMillis) / 1000, 4)
                data[12] = if (is24) 1 else 0
            }
            CommandType.TIME_STYLE.type -> data[0] = if (is24) 1 else 0
            CommandType.LANGUAGE.type -> {
                val tag = Locale.getDefault().toLanguageTag().toByteArray()
                System.arraycopy(tag, 0, data, 0, minOf(tag.size, dataLength))
            }
        }
        return frame(type, withTime, data)
    }

    /** UNIT: unit, temperature unit. USER_INFO: height, weight, sex, age, plans. SET_TARGET: plans. */
    @JvmStatic
    fun getUserModelBytes(type: Int, byteLength: Int, dataLength: Int, withTime: Boolean, user: UserModel): ByteArray {
        val data = ByteArray(dataLength)
        when (type) {
            CommandType.UNIT.type -> {
                data[0] = user.unit.toByte()
                data[1] = user.tempUnit.toByte()
            }
            CommandType.USER_INFO.type -> {
                data[0] = user.height.toByte()
                data[1] = user.weight.toByte()
                data[2] = user.sex.toByte()
                data[3] = age(user.birthday).toByte()
                putLe(data, 4, user.stepsPlan, 4)
                putLe(data, 8, user.caloriePlan, 2)
                putLe(data, 10, user.sleepPlan, 2)
            }
            CommandType.SET_TARGET.type -> {
                putLe(data, 0, user.stepsPlan, 4)
                putLe(data, 4, user.caloriePlan, 2)
            }
        }
        return frame(type, withTime, data)
    }

    /**
     * WEATHER: number of days (at most 3), then per day code, temperature, low, high (signed
     * bytes, degrees Celsius), from the stored forecast list. ALTITUDE: elevation in metres.
     */
    @JvmStatic
    fun buildWeatherData(type: Int, byteLength: Int, dataLength: Int, withTime: Boolean, weather: Weather): ByteArray {
        val data = ByteArray(dataLength)
        if (type == CommandType.ALTITUDE.type) {
            putLe(data, 0, Math.round(weather.elevation), 4)
        } else {
            val days = try { JSONArray(weather.weatherList ?: "[]") } catch (e: Exception) { JSONArray() }
            val n = minOf(days.length(), (dataLength - 1) / 4)
            data[0] = n.toByte()
            for (i in 0 until n) {
                val d = days.optJSONObject(i) ?: continue
                data[1 + i * 4] = d.optInt("code").toByte()
                data[2 + i * 4] = Math.round(d.optDouble("temperature", 0.0)).toInt().toByte()
                data[3 + i * 4] = Math.round(d.optDouble("low", 0.0)).toInt().toByte()
                data[4 + i * 4] = Math.round(d.optDouble("high", 0.0)).toInt().toByte()
            }
        }
        return frame(type, withTime, data)
    }

    /** Heart rate, SpO2, blood pressure, temperature: each state, start, end, frequency (1+2+2+2). */
    @JvmStatic
    fun buildAutoMeasure(type: Int, byteLength: Int, dataLength: Int, withTime: Boolean, auto: AutoMeasureData): ByteArray {
        val data = ByteArray(dataLength)
        val groups = arrayOf(
            intArrayOf(auto.heartState, auto.heartStartTime, auto.heartEndTime, auto.heartFrequency),
            intArrayOf(auto.spoState, auto.spoStartTime, auto.spoEndTime, auto.spoFrequency),
            intArrayOf(auto.bpState, auto.bpStartTime, auto.bpEndTime, auto.bpFrequency),
            intArrayOf(auto.tempState, auto.tempStartTime, auto.tempEndTime, auto.tempFrequency)
        )
        groups.forEachIndexed { i, g ->
            val at = i * 7
            data[at] = g[0].toByte()
            putLe(data, at + 1, g[1], 2)
            putLe(data, at + 3, g[2], 2)
            putLe(data, at + 5, g[3], 2)
        }
        return frame(type, withTime, data)
    }

    /** index, type, time (epoch seconds), then the text in UTF-8. */
    @JvmStatic
    fun buildScheduleCommand(type: Int, schedule: ScheduleData): ByteArray {
        val msg = (schedule.msg ?: "").toByteArray(Charsets.UTF_8)
        val data = ByteArray(6 + msg.size)
        data[0] = schedule.index.toByte()
        data[1] = schedule.type.toByte()
        putLe(data, 2, schedule.time.toInt(), 4)
        System.arraycopy(msg, 0, data, 6, msg.size)
        return frame(type, true, data)
    }

    /** Length of the number, the number, then the caller's name, in UTF-8. */
    @JvmStatic
    fun buildPhoneCall(type: Int, number: String?, name: String?, withTime: Boolean): ByteArray {
        val num = (number ?: "").toByteArray(Charsets.UTF_8)
        val nm = (name ?: "").toByteArray(Charsets.UTF_8)
        val data = ByteArray(1 + num.size + nm.size)
        data[0] = num.size.toByte()
        System.arraycopy(num, 0, data, 1, num.size)
        System.arraycopy(nm, 0, data, 1 + num.size, nm.size)
        return frame(type, withTime, data)
    }

    /** One byte per value. */
    @JvmStatic
    fun buildFemaleHealthy(type: Int, byteLength: Int, dataLength: Int, withTime: Boolean, values: IntArray): ByteArray {
        val data = ByteArray(dataLength)
        for (i in 0 until minOf(dataLength, values.size)) data[i] = values[i].toByte()
        return frame(type, withTime, data)
    }

    private fun age(birthday: String?): Int {
        val year = birthday?.take(4)?.toIntOrNull() ?: return 0
        return (Calendar.getInstance()[Calendar.YEAR] - year).coerceIn(0, 255)
    }

    @JvmStatic
    fun putLe(out: ByteArray, at: Int, value: Int, size: Int) {
        for (i in 0 until size) out[at + i] = (value shr (8 * i)).toByte()
    }
}

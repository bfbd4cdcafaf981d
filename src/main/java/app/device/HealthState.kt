/*
 * Declares read and write access to four validity flags and one interval number, which
 * HealthDataType reads when it formats readings.
 */
package app.device

interface HealthState {
    fun getHeartValid(): Boolean
    fun setHeartValid(v: Boolean)

    fun getBloodOxygenValid(): Boolean
    fun setBloodOxygenValid(v: Boolean)

    fun getBloodPressureValid(): Boolean
    fun setBloodPressureValid(v: Boolean)

    fun getInterval(): Int
    fun setInterval(v: Int)

    fun getTemperatureValid(): Boolean
    fun setTemperatureValid(v: Boolean)
}

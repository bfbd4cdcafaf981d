/*
 * Stores the state as plain private fields: every flag starts false and interval starts at -1.
 */
package app.device

class HealthStateImpl : HealthState {
    private var heartValid = false
    private var bloodOxygenValid = false
    private var bloodPressureValid = false
    private var temperatureValid = false

    /**
     * Interval means something different for each data type: extra sleep minutes, the second blood
     * pressure number, or the safe days count.
     */
    private var interval = -1

    override fun getHeartValid(): Boolean = heartValid

    override fun setHeartValid(v: Boolean) {
        this.heartValid = v
    }

    override fun getBloodOxygenValid(): Boolean = bloodOxygenValid

    override fun setBloodOxygenValid(v: Boolean) {
        this.bloodOxygenValid = v
    }

    override fun getBloodPressureValid(): Boolean = bloodPressureValid

    override fun setBloodPressureValid(v: Boolean) {
        this.bloodPressureValid = v
    }

    override fun getInterval(): Int = interval

    override fun setInterval(v: Int) {
        interval = v
    }

    override fun getTemperatureValid(): Boolean = temperatureValid

    override fun setTemperatureValid(v: Boolean) {
        temperatureValid = v
    }
}

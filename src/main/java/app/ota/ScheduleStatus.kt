/*
 * Serializable type and status pair, defaulting to 0 and 255.
 */
package app.ota

import java.io.Serializable

class ScheduleStatus(
    val type: Int = 0,
    val status: Int = 255
) : Serializable {

    override fun toString(): String {
        return "ScheduleStatus(type='$type', status='$status')"
    }
}

/*
 * Two report statuses; get looks them up by ordinal and throws outside 0..1.
 */
package app.device

enum class ReportStatus(val value: Int) {
    REPORT_WRITE(0), REPORT_DISCARD(1), ;

    companion object {
        @JvmStatic
        fun get(i: Int): ReportStatus {
            return values()[i]
        }
    }
}

/*
 * Lists three sport sync command codes, each carrying its byte value.
 */
package app.device

enum class SportSyncCommand(val value: Int) {
    SYNC_SPORT_STATUS_FROM_APP(0x5A),
    SYNC_SPORT_STATUS_FROM_WATCH(0x80),
    SYNC_SPORT_DATA_FROM_APP(0x59),
    ;
}

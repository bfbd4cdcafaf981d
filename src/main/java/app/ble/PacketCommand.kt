/*
 * Lists command types, each with a type code and two lengths. In most entries byteLength exceeds
 * dataLength by 8, and four entries set both lengths to zero.
 */
package app.ble

enum class PacketCommand(val type: Int, val byteLength: Int, val dataLength: Int) {
    TIME(0x30, 21, 13),
    TIME_STYLE(0x44, 9, 1),
    UNIT(0x41, 10, 2),
    LANGUAGE(0x39, 13, 5),
    AUTO(0x3A, 36, 28),
    WEATHER(0x33, 13, 13),
    ALTITUDE(0x43, 12, 4),

    USER_INFO(0x31, 20, 12),
    FIRMWARE_VERSION(0x57, 8, 0),
    FEMALE_HEALTHY(0x58, 15, 7),

    UPDATE_DATA(0x32, 8, 0),

    SET_TARGET(0x5B, 14, 6),

    PHONE_CALL_DEVICE(0x49, 0, 0),

    GET_SCHEDULE(0x55, 8, 0),
    ADD_SCHEDULE(0x52, 0, 0),
    DEL_SCHEDULE(0x53, 0, 0),
    EDIT_SCHEDULE(0x54, 0, 0),

    SYNC_SPORT_DATA_FROM_APP(0x59, 8, 0),
    GET_BT_MARK(0x5C, 8, 0),
}

/*
 * Maps each synced data or sport kind to its one-byte type code, from 0x01 to 0x11.
 */
package app.device

enum class SyncType(val value: Int) {
    SYNC_TYPE_STEP(0x01),
    SYNC_TYPE_HEART(0x02),
    SYNC_TYPE_SLEEP(0x03),
    SYNC_TYPE_RUN(0x04),
    SYNC_TYPE_ONFOOT(0x05),
    SYNC_TYPE_MARATHON(0x06),
    SYNC_TYPE_ROPE_SHIPPING(0x07),
    SYNC_TYPE_SWIMMING(0x08),
    SYNC_TYPE_ROCK_CLIMBING(0x09), // 攀岩
    SYNC_TYPE_SKIING(0x0A),        // 滑雪
    SYNC_TYPE_RIDING(0x0B),        // 骑行
    SYNC_TYPE_ROWING(0x0C),        // 划船
    SYNC_TYPE_BUNGEE_JUMPING(0x0D),// 蹦极
    SYNC_TYPE_MOUNTAINEERING(0x0E),// 登山
    SYNC_TYPE_PARACHUTE(0X0F),     // 跳伞
    SYNC_TYPE_GOLF(0x10),          // 高尔夫
    SYNC_TYPE_SURFING(0x11),       // 冲浪
    ;

    companion object {
        @JvmStatic
        fun getType(i: Int) =
            values().find { it.value == i } ?: SYNC_TYPE_STEP
    }
}

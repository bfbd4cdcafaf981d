package app.ota

enum class SportStatus(val value: Int) {
    START(0),  // 开启
    MOVING(1), // 运动中
    PASUE(2), // 暂停
    RECOVER(3), // 恢复
    END(4), // 停止
    OTHER(5), // 其他
    BREATH(6), // 呼吸中
    HEART(7), // 监测心率
    BLOOD_Oxygen(8), // 监测血氧
    BLOOD_Press(9), // 监测血压
    CALLING(10),
    CHARGING(11), // 充电中
    NO_MOVING(12), // 手环静止

    UNKNOW(-1);

    companion object {
        /**
         * Indexes values() by position, not by value, so declaration order must match value; out
         * of range gives UNKNOW.
         */
        @JvmStatic
        fun getStatus(value: Int): SportStatus {
            return SportStatus.values().getOrNull(value) ?: UNKNOW
        }
    }
}

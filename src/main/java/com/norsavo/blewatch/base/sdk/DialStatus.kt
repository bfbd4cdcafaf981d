/*
 * Stages and outcomes of sending a dial or BACKGROUND to the watch, each carrying an Int code from
 * 0 to 8 in declaration order.
 */
package com.norsavo.blewatch.base.sdk

enum class DialStatus(val status: Int) {
    /**
     * 指令下发，第一阶段
     */
    DIAL_START(0),

    /**
     * 表盘发送进度
     */
    DIAL_PROGRESS(1),

    /**
     * 回调成功
     */
    SUCCESS(2),

    /**
     * 回调失败
     */
    ERROR(3),

    /**
     * 表盘指令下发
     */
    DIAL_START_SEND(4),

    /**
     * BACKGROUND指令下发，第一阶段
     */
    BACKGROUND_START_SEND(5),

    /**
     * BACKGROUND表盘发送进度
     */
    BACKGROUND_PROGRESS(6),

    /**
     * BACKGROUND表盘底层协议bin文件发送，第二阶段
     */
    BACKGROUND_SEND_BIN(7),


    /**
     * 初始化
     */
    INIT(8),

}

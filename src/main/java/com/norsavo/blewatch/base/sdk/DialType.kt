/*
 * Dial operation kinds, each with an Int code from 0 to 5 in declaration order.
 */
package com.norsavo.blewatch.base.sdk

enum class DialType(val type: Int) {
    /**
     * 上传
     */
    ENABLE(0),

    /**
     * 创建，FRAME/BACKGROUND
     */
    CREATE(1),

    /**
     * 删除，FRAME/BACKGROUND
     */
    DELETE(2),

    /**
     * 协议转换，只有FRAME
     */
    CONVERT(3),

    /**
     * 初始化，FRAME/BACKGROUND
     */
    INIT(4),

    CHARGE(5),
}

package app.ota

/**
 * 指令来源：APP 下发或手表推送。
 */
enum class OrderSource { ORDER_FROM_APP, ORDER_FROM_WATCH }

/*
 * Holds app-wide mutable settings: the debug flag, server URLs that must be assigned before they
 * are read, image sizes and log switches.
 */
package sdk.datatransfer

import android.net.Uri

object AppConfig {
    // 调试模式
    var debugMode = false
    lateinit var SERVER_URL_REL: String //主服务器
    lateinit var SERVER_URL_TEST: String //测试服务器

    // 预览尺寸
    var previewSize = "320*385"
    // 缩略图尺寸
    var thumbnailSize = "192*233"

    var imageUri: Uri? = null // 图片uri

    var isFileLogEnabled: Boolean = true
    var isConsoleLogEnabled: Boolean = true
}

package com.norsavo.blewatch.base.sdk

//给一个参数吧，关闭，打开，根据这个做预览做拍照呗
enum class CameraAction{
    /**
     * 初始化（调用拍照api）
     */
    INIT,
    /**
     * 打开（做预览）
     */
    OPEN,
    /**
     * 关闭（关闭预览）
     */
    CLOSE,

    /**
     * 关闭预览，并保存
     */
    SHOOT
}

package com.norsavo.blewatch.base.sdk

/**
 * 下载状态
 */
enum class DownloadStatus{
    /**
     * 下载成功
     */
    ON_SUCCESS,
    /**
     * 下载失败
     */
    ON_ERROR
}

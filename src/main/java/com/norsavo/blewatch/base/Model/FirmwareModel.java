/*
 * Serializable description of a firmware build: download URL, version string, file size, creation
 * time, module type, remark and a release mark. UpGradeData carries one of these as the newest
 * version.
 */
package com.norsavo.blewatch.base.Model;

import java.io.Serializable;

/**
 * description ： 新固件信息
 */
public class FirmwareModel implements Serializable {
    private String url; // 固件在服务器上的地址
    private String versionNumber; // 固件版本号
    private int fileSize; // 固件文件大小
    private String createTime; // 固件创建日期
    /**
     * moduleType and mark have getters but no setters, so this class only reads them.
     */
    private int moduleType;
    private String remark;
    /**
     * Stored as a String, so compare it as text, e.g. "2".equals(getMark()), not as an int.
     */
    private String mark; // 1 测试版  2 正式版

    public String getCreateTime() {
        return createTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getMark() {
        return mark;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Prints every field except moduleType.
     */
    @Override
    public String toString() {
        return "FirmwareModel{" +
                "url='" + url + '\'' +
                ", versionNumber='" + versionNumber + '\'' +
                ", fileSize=" + fileSize +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                ", mark='" + mark + '\'' +
                '}';
    }
}

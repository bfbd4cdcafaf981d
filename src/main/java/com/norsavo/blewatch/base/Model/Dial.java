/*
 * Serializable, cloneable description of a watch face: device model, screen, pointer images,
 * background and preview URLs, file name, shape and grouping, plus UI flags for edit mode and
 * selection. A Dial can hold child Dial objects in plates, so dials nest into a tree. Copies made
 * by clone share that child list with the original.
 */
package com.norsavo.blewatch.base.Model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表盘
 */
public class Dial implements Serializable, Cloneable {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    String watchModel; // 设备型号
    int screen; // 屏幕宽高
    int pointerNumber; // 指针数量
    String previewUrl; // 预览图地址
    String plateBgUrl; // 表盘背景地址
    String pointerImg; // 指针地址
    String fileName;    // 文件名
    int plateBgSize; // 背景尺寸
    boolean onlyWatch = false; // 是否是手表表盘
    int plateType; // 圆形0 椭圆1 其他
    /**
     * Starts as an empty list, so a new Dial returns an empty list from getChilds. setChilds
     * stores the caller's list itself rather than a copy.
     */
    List<Dial> plates = new ArrayList<>();
    boolean isEdit = false;
    boolean isCheck = false;
    /**
     * Defaults to 0; setDialIdx stores any int without a range check.
     */
    int dialIdx = 0; // -1 是自定义表盘
    /**
     * Can be read through getType, but this class has no setter for it.
     */
    String type; // 表盘分类
    String groupId;
    String groupName;

    /**
     * Returns the live child list, so changes made through it alter this Dial and any clone that
     * shares the list.
     */
    public List<Dial> getChilds() {
        return plates;
    }

    public int getDialIdx() {
        return dialIdx;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getPlateBgSize() {
        return plateBgSize;
    }

    public String getPlateBgUrl() {
        return plateBgUrl;
    }

    public int getPlateType() {
        return plateType;
    }

    public String getPointerImg() {
        return pointerImg;
    }

    public int getPointerNumber() {
        return pointerNumber;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getScreen() {
        return screen;
    }

    public String getType() {
        return type;
    }

    public String getWatchModel() {
        return watchModel;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isOnlyWatch() {
        return onlyWatch;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setChilds(List<Dial> plates) {
        this.plates = plates;
    }

    public void setDialIdx(int dialIdx) {
        this.dialIdx = dialIdx;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setOnlyWatch(boolean onlyWatch) {
        this.onlyWatch = onlyWatch;
    }

    public void setPlateBgSize(int plateBgSize) {
        this.plateBgSize = plateBgSize;
    }

    public void setPlateBgUrl(String plateBgUrl) {
        this.plateBgUrl = plateBgUrl;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public void setPointerImg(String pointerImg) {
        this.pointerImg = pointerImg;
    }

    public void setPointerNumber(int pointerNumber) {
        this.pointerNumber = pointerNumber;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setWatchModel(String watchModel) {
        this.watchModel = watchModel;
    }

    /**
     * Leaves out the child list, the type and the group fields.
     */
    @Override
    public String toString() {
        return "Dial{" +
                "watchModel='" + watchModel + '\'' +
                ", screen=" + screen +
                ", pointerNumber=" + pointerNumber +
                ", previewUrl='" + previewUrl + '\'' +
                ", plateBgUrl='" + plateBgUrl + '\'' +
                ", pointerImg='" + pointerImg + '\'' +
                ", fileName='" + fileName + '\'' +
                ", plateBgSize=" + plateBgSize +
                ", onlyWatch=" + onlyWatch +
                ", plateType=" + plateType +
                ", isEdit=" + isEdit +
                ", isCheck=" + isCheck +
                ", dialIdx=" + dialIdx +
                '}';
    }

    /**
     * Shallow copy via Object.clone: primitives and string references are copied, but plates
     * points to the same list, so adding a child to the copy also adds it to the original. The
     * class implements Cloneable, so super.clone does not throw here; d would stay null only if
     * that exception were raised.
     */
    @NonNull
    @Override
    public Dial clone() {
        Dial d = null;
        try {
            d = (Dial) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return d;
    }
}

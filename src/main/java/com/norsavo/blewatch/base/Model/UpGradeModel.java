/*
 * Response wrapper that adds an UpGradeData payload to BaseResponse; toString prints only that
 * payload, nesting the payload's own toString.
 */
package com.norsavo.blewatch.base.Model;

import network.BaseResponse;

/**
 * description ： 获取最新固件版本号 Model
 */
public class UpGradeModel extends BaseResponse {
    private UpGradeData data; //UpGradeData

    public UpGradeData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpGradeModel{" +
                "data=" + data +
                '}';
    }
}

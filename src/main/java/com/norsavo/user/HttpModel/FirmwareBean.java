package com.norsavo.user.HttpModel;

import com.norsavo.blewatch.base.Model.FirmwareModel;

import network.BaseResponse;

/**
 * Reply of device/getLatestFirmware: the newer firmware, or null data when the current version is
 * the newest.
 */
public class FirmwareBean extends BaseResponse {
    private FirmwareModel data;

    public FirmwareModel getData() {
        return data;
    }
}

/*
 * Response whose data field holds a list of SportWatchAppFunctionConfigDTO entries, alongside the
 * BaseResponse fields, read through getData.
 */
package com.norsavo.login.HttpModel;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;

import java.util.ArrayList;

import network.BaseResponse;

public class DeviceConfigBean extends BaseResponse {
    ArrayList<SportWatchAppFunctionConfigDTO> data;

    public ArrayList<SportWatchAppFunctionConfigDTO> getData() {
        return data;
    }
}

/*
 * Response wrapper that adds a list of function-config DTOs to BaseResponse; the list has a getter
 * but no setter here.
 */
package com.norsavo.blewatch.base.Model;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;

import java.util.concurrent.CopyOnWriteArrayList;

import network.BaseResponse;

public class DeviceConfigBean extends BaseResponse {
    CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> data;

    public CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> getData() {
        return data;
    }
}

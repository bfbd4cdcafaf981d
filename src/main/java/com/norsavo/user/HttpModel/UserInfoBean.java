/*
 * Wraps the user-info reply, whose data field holds the user's profile as a UserModel read through
 * getData.
 */
package com.norsavo.user.HttpModel;

import com.norsavo.blewatch.base.db.dbModel.UserModel;

import network.BaseResponse;

/**
 * Reply of v2/user/getUserInfo.
 */
public class UserInfoBean extends BaseResponse {
    private UserModel data;

    public UserModel getData() {
        return data;
    }
}

package com.norsavo.user.HttpModel;

import network.BaseResponse;

/**
 * Reply of user/setProfilePicture: the address of the stored picture (the user's new avatar).
 */
public class AvatarBean extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}

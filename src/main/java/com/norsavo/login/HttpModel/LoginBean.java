package com.norsavo.login.HttpModel;

import com.norsavo.blewatch.base.db.dbModel.UserModel;

import network.BaseResponse;

/**
 * Reply of v2/user/login: the session token and the account's user info.
 */
public class LoginBean extends BaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String token;
        private UserModel userInfo;

        public String getToken() {
            return token;
        }

        public UserModel getUserInfo() {
            return userInfo;
        }
    }
}

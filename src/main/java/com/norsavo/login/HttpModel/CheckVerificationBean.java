package com.norsavo.login.HttpModel;

import network.BaseResponse;

/**
 * Reply of user/checkVerifyCode (and v3/user/sendVerifyCode): whether the code was valid.
 */
public class CheckVerificationBean extends BaseResponse {
    private CheckData data;

    public CheckData getData() {
        return data;
    }

    public static class CheckData {
        private boolean valid;

        public boolean isValid() {
            return valid;
        }
    }
}

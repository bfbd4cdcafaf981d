/*
 * Response wrapper whose data field holds a single FaqModel entry.
 */
package com.norsavo.user.HttpModel;

import network.BaseResponse;

public class FaqBean  extends BaseResponse {
    private FaqModel data;

    public FaqModel getData() {
        return data;
    }
}

package com.norsavo.blewatch.base.db.dbModel;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user: profile, goals and the bound watch (deviceCode is its address, product its
 * model). The id is the server's user id.
 */
public class UserModel extends BaseModel {
    public long id;
    public String birthday;
    public int height;
    public int weight;
    public String phoneNumber;
    public String email;
    public String deviceCode;
    public String product;
    public String areaCode;
    public String userName;
    public String lastName;
    public String firstName;
    public String avatar;
    public int sex;
    public String nation;
    public int unit;
    public int heightBritish;
    public int weightBritish;
    public String bindId;
    public int stepsPlan;
    public int sleepPlan;
    public int btCameraSwitch;
    public int caloriePlan;
    public int tempUnit;
    public String lastPeriodStartTime;
    public String periodDuration;
    public String periodStartInterval;
    public int supportGoogleMap;

    /**
     * A visitor account signed in without a phone number or an email address.
     */
    public boolean isVisitor() {
        return TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(email);
    }

    @Override
    public String toString() {
        return "UserModel{id=" + id + ", userName='" + userName + "', product='" + product
                + "', deviceCode='" + deviceCode + "'}";
    }
}

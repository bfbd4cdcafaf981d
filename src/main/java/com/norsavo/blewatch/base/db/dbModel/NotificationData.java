package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Whether notifications of one app (packageName) are forwarded to the watch.
 */
public class NotificationData extends BaseModel {
    public long id;
    public String packageName;
    public int packageImgId;
    public String name;
    public boolean state;
}

package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Heart rate record: the average and the readings as a string.
 */
public class HeartData extends BaseModel {
    public long id;
    public long time;
    public int averageHeart;
    public String heartArray;
    public String deviceCode;
    public long userId;
}

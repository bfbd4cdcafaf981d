package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * ECG record: the measured values as a string.
 */
public class EcgData extends BaseModel {
    public long id;
    public long time;
    public String heart;
    public String deviceCode;
    public long userId;
}

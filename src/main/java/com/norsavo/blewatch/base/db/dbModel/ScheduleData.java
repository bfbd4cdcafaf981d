package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A reminder on the watch: its message, time, slot index and type.
 */
public class ScheduleData extends BaseModel implements java.io.Serializable {
    public long id;
    public String msg;
    public long time;
    public int index;
    public int type;

    public int getIndex() {
        return index;
    }
}

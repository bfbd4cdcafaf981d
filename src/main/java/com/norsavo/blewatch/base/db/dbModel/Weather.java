/*
 * DBFlow model for one weather record: id, weather list text, elevation and city.
 */
package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Weather extends BaseModel {
    public long id;

    public String weatherList;

    public float elevation;//所在位置海拔

    public String city;//所在城市

}

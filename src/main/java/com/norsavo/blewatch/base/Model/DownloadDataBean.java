package com.norsavo.blewatch.base.Model;

import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;

import java.util.List;

import network.BaseResponse;

/**
 * Reply of data/get: the health data the account uploaded (data/upload), one list per kind, each
 * item in the shape of its database model. A kind with nothing stored is null.
 */
public class DownloadDataBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<StepData> steps;
        public List<SleepData> sleeps;
        public List<HeartData> hearts;
        public List<BloodOxygenData> bloodOxygens;
        public List<BloodPressureData> bloodPressures;
        public List<BodyHeatData> bodyHeats;
        public List<EcgData> ecgs;
        public List<SportData> sports;
    }
}

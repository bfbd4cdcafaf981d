/*
 * Receives the presenter's results: the card list with its user model, the last sport record and
 * today's step data, either record possibly null.
 */
package app.healthy;

import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.List;

import app.health.model.DayHealthData;

public interface HealthyView {
    void showHealthyCards(List<DayHealthData> list, UserModel userModel);

    void showLastSport(SportData sportData);

    void showStepData(StepData stepData);
}

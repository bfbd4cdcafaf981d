/*
 * Callback contract through which a sync controller pushes to the screen that implements it: user
 * changes, activity totals with their plans, dial configuration updates and visibility.
 */
package app.watch.sync;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

public interface SyncView {
    void onUserChanged(UserModel user);

    void onDeviceDataChanged(int steps, int sleep, int calories,
                             int stepsPlan, int sleepPlan, int caloriesPlan);

    void onDialConfigChanged(SportWatchAppFunctionConfigDTO config);

    void onVisibilityChanged(boolean visible);
}

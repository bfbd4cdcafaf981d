package sport;

import com.norsavo.blewatch.base.db.dbModel.SportData;

import java.util.ArrayList;

public interface SportListView {
    /**
     * headers are the month rows; sports holds the headers followed by the workouts of their month.
     */
    void showSportData(ArrayList<SportData> headers, ArrayList<SportData> sports);
}

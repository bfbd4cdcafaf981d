/*
 * Turns one stored workout record into its result page.
 */
package sportresult;

import com.norsavo.blewatch.base.db.dbModel.SportData;

public interface SportPresenter {
    void loadData(SportData sportData);
}

package cardedit;

import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;

import java.util.List;

public interface CardView {
    /**
     * cards is the whole list in order: divider 0, the shown cards, divider 1, the hidden cards.
     */
    void showCardList(List<HealthyCardData> dividers, List<HealthyCardData> cards);
}

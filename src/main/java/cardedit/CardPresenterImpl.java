/*
 * Builds the card editor's list in one pass. It looks up the current user, makes the two divider
 * rows and puts each one in front of its group of cards from SportDataRepository. It then hands
 * both the dividers and the list to the view.
 */
package cardedit;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;

/**
 * Loads the user's health cards for the editor: the shown ones after divider 0 and the hidden
 * ones after divider 1. The dividers are rows of their own, never saved.
 */
public class CardPresenterImpl implements CardPresenter {
    /**
     * First constructor argument of the two divider rows that load builds.
     */
    public static final int DIVIDER_SHOWN = -1;
    public static final int DIVIDER_HIDDEN = -2;

    public Context context;
    public CardView view;

    public CardPresenterImpl(Context context, CardView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load() {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        // Without a stored user the view is not called at all.
        if (userModel == null) return;
        List<HealthyCardData> dividers = new ArrayList<>();
        dividers.add(new HealthyCardData(DIVIDER_SHOWN, true, 0, userModel.id));
        dividers.add(new HealthyCardData(DIVIDER_HIDDEN, false, 0, userModel.id));
        List<HealthyCardData> cards = new ArrayList<>();
        cards.add(dividers.get(0));
        List<HealthyCardData> shown = SportDataRepository.getInstance().getHealthyCards(true, userModel);
        // A null group is skipped, so with no cards the list holds just the two dividers.
        if (shown != null) cards.addAll(shown);
        cards.add(dividers.get(1));
        List<HealthyCardData> hidden = SportDataRepository.getInstance().getHealthyCards(false, userModel);
        if (hidden != null) cards.addAll(hidden);
        if (view != null) {
            // The same divider objects sit in both lists, so the view can find them in cards.
            view.showCardList(dividers, cards);
        }
    }
}

/*
 * Checks how saved health cards follow a watch's health config: a first config makes one shown
 * card per supported item, and a later config keeps the user's edits while adding newly supported
 * cards and dropping withdrawn ones. Configs are parsed from JSON with Gson, and types() reads the
 * card types in the order getHealthyCards returns them, shown or hidden.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norsavo.blewatch.base.Model.HealthyConfig;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;

/** The user's health cards when a watch's health config is saved again (each start, each new watch). */
@RunWith(RobolectricTestRunner.class)
public class HealthyCardsTest {
    private final UserInfoManager writer = UserInfoManager.getInstance();
    private final SportDataRepository repository = SportDataRepository.getInstance();

    private static HealthyConfig config(String json) {
        return new Gson().fromJson(json, HealthyConfig.class);
    }

    private List<Integer> types(boolean shown, UserModel user) {
        List<Integer> types = new ArrayList<>();
        for (HealthyCardData card : repository.getHealthyCards(shown, user)) types.add(card.type);
        return types;
    }

    @Test
    public void editedCardsStayNewOnesFollowWithdrawnOnesGo() {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
        repository.init(app);
        AppPrefs.getInstance().getToken(app);
        AppPrefs.getInstance().saveLoginInfo("token", 7L);
        UserModel user = new UserModel();
        user.id = 7;
        user.deviceCode = "AA:BB:CC:DD:EE:07";
        writer.saveUserModel(user);

        // the server's names: stepCounter is the Steps card
        writer.saveHealthyConfig(config("{\"heartRate\":1,\"stepCounter\":1,\"sleep\":1,\"bloodOxygen\":1}"));
        assertEquals(List.of(1, 2, 3, 5), types(true, user));

        // as CardEditActivity saves them: SpO2 first, sleep hidden
        List<HealthyCardData> cards = repository.getHealthyCards(true, user);
        // Cards come in type order 1, 2, 3, 5: type 5 gets sort 0 and stays shown, type 3 gets
        // sort 0 and is hidden, and types 1 and 2 take sorts 1 and 2.
        int[] sorts = {1, 2, 0, 0};
        boolean[] shown = {true, true, false, true};
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).sort = sorts[i];
            cards.get(i).state = shown[i];
        }
        writer.saveCardList(cards);

        // a watch with ECG and without SpO2
        writer.saveHealthyConfig(config("{\"heartRate\":1,\"stepCounter\":1,\"sleep\":1,\"ecg\":1}"));
        // Type 5 leaves with bloodOxygen, the new ECG card 4 follows the kept 1 and 2, and sleep,
        // type 3, stays hidden.
        assertEquals(List.of(1, 2, 4), types(true, user));
        assertEquals(List.of(3), types(false, user));
    }
}

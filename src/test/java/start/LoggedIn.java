package start;

import android.app.Application;

import com.google.gson.Gson;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.login.LoginMainActivity;
import com.norsavo.login.HttpModel.LoginApi;
import com.norsavo.login.HttpModel.LoginBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import network.RetrofitHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.AppServer;

/**
 * An email account on the server stand-in (signed up with the code the server logs), logged in and
 * its session and user saved by LoginMainActivity's own handler.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static UserModel as(AppServer server, String email, String password) throws InterruptedException {
        // Each test has a new Application: the HTTP client (whose header interceptor keeps the
        // Application it was built with) is built again around it, and the repository, which
        // SdkClient.initSdk hands it on a pool thread, is waited for.
        Application app = RuntimeEnvironment.getApplication();
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        while (SportDataRepository.getInstance().context != app) Thread.sleep(5);
        AppPrefs.getInstance().getToken(app);
        LoginApi api = RetrofitHelper.createService(LoginApi.class);
        Map<String, Object> account = new HashMap<>();
        account.put("type", "2");
        account.put("email", email);
        account.put("password", password);
        LoginBean login = api.postLogin(body(account)).blockingFirst();
        if (login.getCode() != 200) {
            api.postCheckVerifyCode_v2(body(account)).blockingFirst();
            String sent = "";
            for (String line : server.log) if (line.startsWith("verification code for " + email)) sent = line;
            account.put("verifyCode", sent.substring(sent.lastIndexOf(' ') + 1));
            api.postRegister(body(account)).blockingFirst();
            login = api.postLogin(body(account)).blockingFirst();
        }
        // The login screen's handler keeps the session and the user (with its plan defaults).
        Robolectric.buildActivity(LoginMainActivity.class).get().loginCallback.handleResult(login);
        return SportDataRepository.getInstance().getUserModel(login.getData().getUserInfo().id);
    }

    private static RequestBody body(Map<String, Object> map) {
        return RequestBody.create(new Gson().toJson(map), MediaType.parse("application/json;charset=utf-8"));
    }
}

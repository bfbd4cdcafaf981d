package start;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.login.LoginMainActivity;
import com.norsavo.login.HttpModel.LoginApi;
import com.norsavo.login.HttpModel.LoginBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import network.BaseObserver;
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
        // The login screen's handler keeps the session and the user (with its plan defaults), and
        // the requests it starts are answered before the login returns.
        AtomicInteger open = unanswered();
        try {
            Robolectric.buildActivity(LoginMainActivity.class).get().loginCallback.handleResult(login);
            for (long end = System.currentTimeMillis() + 10_000; open.get() > 0 && System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            RxJavaPlugins.setOnObservableSubscribe(null);
        }
        return SportDataRepository.getInstance().getUserModel(login.getData().getUserInfo().id);
    }

    /**
     * Counts, until the hook is cleared, the app's requests (each BaseObserver subscribed) whose
     * answer has not yet been handled; a request started while handling an answer is counted
     * before that answer's is done.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static AtomicInteger unanswered() {
        AtomicInteger open = new AtomicInteger();
        RxJavaPlugins.setOnObservableSubscribe((source, observer) -> {
            if (!(observer instanceof BaseObserver)) return observer;
            Observer app = observer;
            open.incrementAndGet();
            return new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    app.onSubscribe(d);
                }

                @Override
                public void onNext(Object t) {
                    app.onNext(t);
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        app.onError(e);
                    } finally {
                        open.decrementAndGet();
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        app.onComplete();
                    } finally {
                        open.decrementAndGet();
                    }
                }
            };
        });
        return open;
    }

    private static RequestBody body(Map<String, Object> map) {
        return RequestBody.create(new Gson().toJson(map), MediaType.parse("application/json;charset=utf-8"));
    }
}

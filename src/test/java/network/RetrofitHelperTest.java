/*
 * Builds the app's Retrofit client against the locally started server and checks the three ways an
 * answer reaches a BaseObserver: a normal reply through handleResult, an HTTP 500 as an
 * ApiException through handleError, and a 401 that clears the saved token and opens the login
 * screen.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.norsavo.login.HttpModel.LoginBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.HttpModel.UserInfoBean;

import account.AccountService;

import app.prefs.AppPrefs;
import app.prefs.FileUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.datatransfer.AppConfig;
import server.AppServer;

/** Calls through RetrofitHelper reach the server stand-in; BaseObserver gets what comes back. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest extends start.AppTest {
    @Before
    public void setUp() throws Exception {
        // The release address is set to the local server and the release environment chosen before
        // RetrofitHelper.init builds its client below.
        AppConfig.INSTANCE.setSERVER_URL_REL(server.url());
        ApiEnvironment.current = ApiEnvironment.Server.RELEASE;
        FileUtil.getInstance().setContext(app);
        // Each test has a new Application: the client is built again around it.
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        RetrofitHelper.init(app);
        AppPrefs.getInstance().getToken(app);
    }

    /** Collects what reaches handleResult or handleError, running the main looper until it comes. */
    static class Recorder<T> extends BaseObserver<T> {
        /**
         * Stays null until one of the two handlers runs, which is how await knows an answer came;
         * a handler given null therefore looks like no answer.
         */
        Object got;

        @Override
        public void handleResult(T t) {
            got = t;
        }

        @Override
        public void handleError(Throwable e) {
            got = e;
        }

        /**
         * Runs the main looper and sleeps 10 ms per round for at most 1000 rounds, about ten
         * seconds, returning whatever arrived or null on timeout.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 1000 && got == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return got;
        }
    }

    private LoginBean visitorLogin() throws InterruptedException {
        Recorder<LoginBean> login = new Recorder<>();
        // A visitor login, like the type 3 request in AppServerTest, with a phone id that differs
        // on every call.
        AccountService.getInstance().login("3", "001", "", "", "", "phone-" + System.nanoTime(), "1", login);
        LoginBean bean = (LoginBean) login.await();
        // The token and user id are saved so the calls that follow are made as this visitor;
        // answerArrivesThroughHandleResult checks that the id it gets back matches.
        AppPrefs.getInstance().saveLoginInfo(bean.getData().getToken(), bean.getData().getUserInfo().id);
        return bean;
    }

    @Test
    public void answerArrivesThroughHandleResult() throws Exception {
        LoginBean login = visitorLogin();
        assertEquals(200, login.getCode());

        Recorder<UserInfoBean> info = new Recorder<>();
        RetrofitHelper.createService(UserApi.class).getForGetInfo().compose(RetrofitHelper.applyTransformer(info));
        UserInfoBean bean = (UserInfoBean) info.await();
        assertEquals(200, bean.getCode());
        assertEquals(login.getData().getUserInfo().id, bean.getData().id);
    }

    @Test
    public void serverErrorArrivesAsApiException() throws Exception {
        visitorLogin();
        Recorder<BaseResponse> upload = new Recorder<>();
        // The server cannot parse "not json" and answers 500, which applyTransformer hands to
        // handleError as an ApiException carrying that code.
        RetrofitHelper.createService(ApiService.class)
                .uploadData(RequestBody.create("not json", MediaType.parse("application/json;charset=utf-8")))
                .compose(RetrofitHelper.applyTransformer(upload));
        Object got = upload.await();
        assertTrue(String.valueOf(got), got instanceof ApiError.ApiException);
        assertEquals(500, ((ApiError.ApiException) got).code);
    }

    @Test
    public void expiredTokenIsClearedAndLoginOpens() throws Exception {
        AppPrefs.getInstance().saveLoginInfo("expired", 7L);

        Recorder<UserInfoBean> info = new Recorder<>();
        RetrofitHelper.createService(UserApi.class).getForGetInfo().compose(RetrofitHelper.applyTransformer(info));
        // The 401 still arrives through handleResult as a UserInfoBean, while the token is emptied
        // as a side effect.
        assertEquals(401, ((UserInfoBean) info.await()).getCode());
        assertEquals("", AppPrefs.getInstance().getToken(app));
        // ARouter runs its interceptors on a pool thread, then starts the Activity on the main one.
        Intent started = null;
        // Waits up to 200 rounds of 10 ms for the login Activity, idling the main looper each
        // round so the start posted from ARouter's pool thread gets to run.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.norsavo.login.LoginMainActivity", started.getComponent().getClassName());
        assertEquals(401, started.getIntExtra("code", 0));
    }
}

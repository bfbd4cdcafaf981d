/*
 * Runs the server in-process without Robolectric and talks to it through the app's own LoginApi,
 * UserApi and ApiService interfaces on a plain Retrofit client. JUnit builds a new instance per
 * test, so each test starts its own server and stops it afterwards. One test walks an email
 * account from captcha to registration, login, profile and step data; the other signs in as a
 * visitor and checks the catalogues and the files they point to.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norsavo.blewatch.base.Model.DownloadDataBean;
import com.norsavo.login.HttpModel.LoginApi;
import com.norsavo.login.HttpModel.LoginBean;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.FirmwareBean;
import com.norsavo.user.HttpModel.UserApi;

import network.ApiService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The server stand-in answers the app's own Retrofit interfaces from what it was sent. */
public class AppServerTest {
    private final AppServer server;
    private final OkHttpClient client;
    private final LoginApi login;
    private final UserApi user;
    private final ApiService api;
    /**
     * Sent as the token header on every request; it starts empty and a test sets it after logging
     * in, which the interceptor picks up because it reads the field on each call.
     */
    private String token = "";

    public AppServerTest() throws Exception {
        server = AppServer.start();
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("token", token).build()))
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url()).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        login = retrofit.create(LoginApi.class);
        user = retrofit.create(UserApi.class);
        api = retrofit.create(ApiService.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static RequestBody json(String text) {
        // Single quotes become double so JSON bodies can be written inline in Java strings; a
        // single quote inside a value would be changed too.
        return RequestBody.create(text.replace('\'', '"'), MediaType.parse("application/json;charset=utf-8"));
    }

    private String logged(String prefix) {
        // Returns the text after prefix on the latest log line starting with it; with no such
        // line, get throws NoSuchElementException.
        return server.log.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).get().substring(prefix.length());
    }

    @Test
    public void registersLogsInAndKeepsTheAccountsData() throws Exception {
        // The captcha is read back from the server's log after fetching the image has put it
        // there; the emailed code is found the same way.
        login.getImageVerifyCode().blockingFirst();
        String captcha = logged("picture check ");
        assertEquals(200, login.postImageVerify(json("{'type':'2','email':'ann@example.com','captcha':'" + captcha + "'}")).blockingFirst().getCode());
        String code = logged("verification code for ann@example.com: ");
        assertTrue(login.postCheckSMSCode(json("{'type':'2','email':'ann@example.com','verifyCode':'" + code + "'}")).blockingFirst().getData().isValid());
        assertEquals(200, login.postRegister(json("{'type':'2','email':'ann@example.com','verifyCode':'" + code + "','password':'pw1'}")).blockingFirst().getCode());
        assertEquals(400, login.postLogin(json("{'type':'2','email':'ann@example.com','password':'nope'}")).blockingFirst().getCode());

        LoginBean loginBean = login.postLogin(json("{'type':'2','email':'ann@example.com','password':'pw1'}")).blockingFirst();
        assertEquals(200, loginBean.getCode());
        // The login worked, but token is still empty, so the profile call is refused with 401.
        assertEquals(401, user.getForGetInfo().blockingFirst().getCode());
        token = loginBean.getData().getToken();
        assertEquals(200, user.postForSetUserInfo(json("{'userName':'Ann','height':'170'}")).blockingFirst().getCode());
        // The height posted as the string '170' comes back as the number 170.
        assertEquals(170, user.getForGetInfo().blockingFirst().getData().height);

        // The two step records are 86400 seconds apart, and the download starting at the later
        // time still returns both.
        assertEquals(200, api.uploadData(json("{'steps':[{'time':1765843200,'steps':5000}]}")).blockingFirst().getCode());
        assertEquals(200, api.uploadData(json("{'steps':[{'time':1765929600,'steps':120}]}")).blockingFirst().getCode());
        DownloadDataBean download = api.fetchDownloadData("1765929600", "30").blockingFirst();
        assertEquals(2, download.getData().steps.size());
        // A body that is not JSON is answered with code 500, the case RetrofitHelperTest sees as
        // an ApiException.
        assertEquals(500, api.uploadData(json("not json")).blockingFirst().getCode());
    }

    @Test
    public void servesItsCataloguesAndTheirFiles() throws Exception {
        LoginBean visitor = login.postLogin(json("{'type':'3','phoneId':'phone-1','phoneType':'1'}")).blockingFirst();
        assertTrue(visitor.getData().getUserInfo().isVisitor());
        token = visitor.getData().getToken();

        assertEquals("Watch A1", api.fetchFunctionConfigs("app").blockingFirst().getData().get(0).appName);
        FirmwareBean firmware = user.getFirmware("101", "1.0.2", "1").blockingFirst();
        // Asking again with the offered version, prefixed V, gives no data, so a watch already on
        // that version is offered nothing.
        assertNull(user.getFirmware("101", "V" + firmware.getData().getVersionNumber(), "1").blockingFirst().getData());
        byte[] zip = client.newCall(new Request.Builder().url(firmware.getData().getUrl()).build()).execute().body().bytes();
        assertEquals(firmware.getData().getFileSize(), zip.length);

        DialBean dials = user.getDialList("11", "").blockingFirst();
        assertEquals(3, dials.getData().getList().size());
        byte[] png = client.newCall(new Request.Builder().url(dials.getData().getList().get(0).getPreviewUrl()).build()).execute().body().bytes();
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks the preview download is PNG data.
        assertEquals("PNG", new String(png, 1, 3));
        assertEquals(3, user.getDialGroupList("12").blockingFirst().getData().getList().size());
        assertEquals(9, user.getFaqList().blockingFirst().getData().getList().size());
    }
}

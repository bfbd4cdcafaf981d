/*
 * Creates a fresh account on the test server through its HTTP API and stores it on the phone as a
 * logged-in user with a watch. signIn makes its calls in the order the server needs: it requests a
 * verification code, signs up with that code, and logs in for a token. With that token it binds
 * the watch and reads the user and the app function configs. Every request goes through call(),
 * which adds the token header, unwraps the JSON envelope to its data field and fails on any code
 * other than 200.
 */
package com.norsavo.blewatch.Activity.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.io.IOException;

import app.download.UserInfoManager;
import app.prefs.AppPrefs;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AppServer;

/** A signed-in user for the main screen's tests. */
public final class Session {
    /**
     * One client is shared by every request of every test; call() closes each response after
     * reading it.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Counts the accounts made in this process so that each signIn uses a new e-mail (user1, then
     * user2) and never repeats a sign-up.
     */
    private static int accounts;

    private Session() {
    }

    /**
     * An account made on the server stand-in with a watch of the given product bound to it, saved
     * on the phone as the login screen saves it: session, user, the product's function, health
     * and sport configs.
     */
    public static UserModel signIn(AppServer server, String product, String mac) throws IOException {
        String email = "user" + (++accounts) + "@example.com";
        post(server, "v2/user/sendVerifyCode", "{\"type\":\"2\",\"email\":\"" + email + "\"}", null);
        // The code is not in the reply; it is read from the server log as the text after the last
        // space of the second-to-last entry, so the log needs at least two entries.
        String logged = server.log.get(server.log.size() - 2);
        String code = logged.substring(logged.lastIndexOf(' ') + 1);
        post(server, "user/signUp", "{\"type\":\"2\",\"email\":\"" + email + "\",\"verifyCode\":\"" + code
                + "\",\"password\":\"secret1\"}", null);
        JsonObject login = post(server, "v2/user/login", "{\"type\":\"2\",\"email\":\"" + email
                + "\",\"password\":\"secret1\"}", null).getAsJsonObject();
        String token = login.get("token").getAsString();
        get(server, "device/bindDevice?deviceCode=" + mac + "&product=" + product.replace(" ", "%20"), token);
        UserModel user = new Gson().fromJson(get(server, "v2/user/getUserInfo", token), UserModel.class);
        // These plans are set only on the local copy, before it is saved, and are never sent to
        // the server.
        user.stepsPlan = 6000;
        user.sleepPlan = 8;
        user.caloriePlan = 400;
        // Token and user id go to the preferences first, then the user model itself is saved.
        AppPrefs.getInstance().saveLoginInfo(token, user.id);
        UserInfoManager.getInstance().saveUserModel(user);
        // Keeps only configs whose appName exactly equals the product. Each match gets the MAC and
        // is saved with its health-monitor and multi-sport configs. If nothing matches, no config
        // is saved and no error is raised.
        for (JsonElement e : get(server, "comm/getAppFunctionConfigs", token).getAsJsonArray()) {
            SportWatchAppFunctionConfigDTO config = new Gson().fromJson(e, SportWatchAppFunctionConfigDTO.class);
            if (config.appName.equals(product)) {
                config.mac = mac;
                UserInfoManager.getInstance().saveFunctionConfig(config);
                UserInfoManager.getInstance().saveHealthyConfig(config.getHealthMonitorConfig());
                UserInfoManager.getInstance().saveSportConfig(config.getMultiSportConfig());
            }
        }
        return user;
    }

    private static JsonElement post(AppServer server, String path, String json, String token) throws IOException {
        return call(new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))), token);
    }

    private static JsonElement get(AppServer server, String path, String token) throws IOException {
        return call(new Request.Builder().url(server.url() + path), token);
    }

    /**
     * Adds the token header only when a token is given, so the code, sign-up and login calls go
     * out without one.
     */
    private static JsonElement call(Request.Builder request, String token) throws IOException {
        if (token != null) request.header("token", token);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // Expects every reply to be a JSON object carrying a numeric code field.
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Any code other than 200 becomes an IOException that carries the whole reply, so a
            // failed step stops signIn at that point.
            if (reply.get("code").getAsInt() != 200) throw new IOException(reply.toString());
            // Returns the data member as it is; a reply without one yields null.
            return reply.get("data");
        }
    }
}

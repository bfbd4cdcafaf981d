// Stands in for the app's server (the HTTP API that network.RetrofitHelper, LoginApi, UserApi,
// ApiService and HealthyApi call): accounts, tokens, profile, uploaded health data, watch-face,
// firmware and FAQ catalogues (stubs/server/catalogue.json) and the files they link to, and the
// weather computed for the location sent.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Headers;
import okhttp3.MultipartReader;
import okio.Okio;

/**
 * Listens on 127.0.0.1 at a free port and keeps its data while it runs. Replies are the app's
 * envelope {"code", "msg", "data"}: 200 for success, 400 for a refused request, 401 for a missing
 * or unknown token, 404 for an unknown path, 500 when a request cannot be handled (e.g. a body
 * that is not JSON). Verification codes and picture checks it issues are written to its log.
 */
public class AppServer {
    interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request: its query, body and, once the token is checked, its account. */
    public static class Call {
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;
        String language;
        /** The region of Accept-Language ("en-CN" gives "CN"), "" when it names none. */
        String country;
        /** The phone's offset from UTC in minutes (header Time-Diff). */
        int timeDiff;
        JsonObject account;

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject catalogue;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Accounts by "1:areaCode:phone", "2:email" or "3:phoneId"; each {password, profile, data, plates}. */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> captchas = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Routes that take no token. */
    private final List<String> open = new ArrayList<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private long nextId = 10001;

    /** With the catalogue named by the system property server.catalogue, if set. */
    public static AppServer start() throws IOException {
        return new AppServer(new File(System.getProperty("server.catalogue", "stubs/server/catalogue.json")));
    }

    public AppServer(File catalogueFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        catalogue = JsonParser.parseString(text.replace("\"files/", "\"" + baseUrl + "files/")).getAsJsonObject();
        makeFiles();
        routes();
        http.createContext("/", this::exchange);
        http.start();
        log("listening at " + baseUrl);
    }

    /** The base URL for ApiEnvironment, ending with "/". */
    public String url() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    // ------------------------------------------------------------------ routes

    private void route(String path, boolean needsToken, Route route) {
        routes.put(path, route);
        if (!needsToken) open.add(path);
    }

    private void routes() {
        route("user/captcha", false, c -> {
            String text = code(4);
            captchas.put(text, System.currentTimeMillis() + 300_000);
            log("picture check " + text);
            JsonObject data = new JsonObject();
            data.addProperty("id", UUID.randomUUID().toString());
            data.addProperty("validTime", 300);
            data.addProperty("inputImage", "data:image/png;base64," + Base64.getEncoder().encodeToString(picture(text)));
            return data;
        });
        route("v2/user/sendVerifyCode", false, c -> sendCode(c.json()));
        route("v3/user/sendVerifyCode", false, c -> {
            JsonObject in = c.json();
            String captcha = str(in, "captcha");
            // The picture check: the answer to a picture this server issued, not yet used or expired.
            Long until = captchas.remove(captcha);
            if (captcha.isEmpty() || until == null || until < System.currentTimeMillis()) {
                throw new Refused(400, "picture check failed");
            }
            sendCode(in);
            return valid(true);
        });
        route("user/checkVerifyCode", false, c -> {
            JsonObject in = c.json();
            return valid(str(in, "verifyCode").equals(codes.get(key(in))));
        });
        route("user/signUp", false, c -> {
            JsonObject in = c.json();
            String key = key(in);
            useCode(key, in);
            if (accounts.containsKey(key)) throw new Refused(400, "account already exists");
            newAccount(key, in, c.country).addProperty("password", str(in, "password"));
            return null;
        });
        route("v2/user/login", false, c -> {
            JsonObject in = c.json();
            String key = key(in);
            JsonObject account = accounts.get(key);
            if ("3".equals(str(in, "type"))) {
                if (account == null) account = newAccount(key, in, c.country);
            } else if (account == null || !account.get("password").getAsString().equals(str(in, "password"))) {
                throw new Refused(400, "wrong account or password");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, key);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.add("userInfo", account.get("profile"));
            return data;
        });
        route("user/retrievePassword", false, c -> {
            JsonObject in = c.json();
            String key = key(in);
            useCode(key, in);
            JsonObject account = accounts.get(key);
            if (account == null) throw new Refused(400, "no such account");
            account.addProperty("password", str(in, "password"));
            return null;
        });
        route("user/changePassword", true, c -> {
            JsonObject in = c.json();
            if (!c.account.get("password").getAsString().equals(str(in, "oldPassword"))) {
                throw new Refused(400, "wrong password");
            }
            c.account.addProperty("password", str(in, "newPassword"));
            return null;
        });
        route("v2/user/getUserInfo", true, c -> c.account.get("profile"));
        for (String path : new String[]{"v2/user/updateUserInfo", "v2/user/setUnit", "user/updateStepsPlan",
                "v2/user/updateStepsPlan", "user/updateSleepPlan", "user/updateCaloriePlan",
                "user/updateBtCameraSwitch", "user/updateFemaleHealthInfo"}) {
            route(path, true, c -> {
                JsonObject profile = c.account.getAsJsonObject("profile");
                for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                    if (e.getKey().equals("lastPeriodStartTime")) {
                        // A date: sent in epoch milliseconds, kept and answered as date text.
                        if (!e.getValue().getAsString().matches("\\d+")) throw new Refused(400, "lastPeriodStartTime is not a time");
                        profile.addProperty(e.getKey(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                .format(new Date(Long.parseLong(e.getValue().getAsString()))));
                    } else if (!e.getKey().equals("id")) {
                        profile.add(e.getKey(), number(e.getValue()));
                    }
                }
                return null;
            });
        }
        route("user/setProfilePicture", true, c -> {
            if (c.files.isEmpty()) throw new Refused(400, "no picture");
            String path = "files/avatar/" + c.account.getAsJsonObject("profile").get("id").getAsString()
                    + "-" + System.currentTimeMillis() + ".jpg";
            files.put(path, c.files.values().iterator().next());
            c.account.getAsJsonObject("profile").addProperty("avatar", baseUrl + path);
            return baseUrl + path;
        });
        route("user/uploadFeedback", true, c -> {
            log("feedback: " + str(c.json(), "content"));
            return null;
        });
        route("user/unregister", true, c -> {
            accounts.values().remove(c.account);
            tokens.values().removeIf(k -> !accounts.containsKey(k));
            return null;
        });
        route("comm/checkUpdate", false, c -> {
            JsonObject app = catalogue.getAsJsonObject("app");
            JsonObject data = new JsonObject();
            boolean supported = compareVersions(c.query.getOrDefault("currentVersion", ""), app.get("minSupportedVersion").getAsString()) >= 0;
            data.addProperty("supported", supported ? 1 : 0);
            data.addProperty("supportGoogleMap", supportGoogleMap(c.country));
            JsonObject newest = app.getAsJsonObject("newVersion");
            if (compareVersions(newest.get("versionNumber").getAsString(), c.query.getOrDefault("currentVersion", "")) > 0) {
                data.add("newVersion", newest);
            }
            return data;
        });
        route("comm/getAppFunctionConfigs", false, c -> catalogue.get("products"));
        route("comm/weather", false, this::weather);
        route("comm/getQuestionAndAnswers", false, c -> {
            JsonArray list = faq(c.language);
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("list", page(list, c));
            return data;
        });
        route("comm/getQuestionAndAnswerDetail", false, c -> {
            for (JsonElement e : faq(c.language)) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("reqId").getAsString().equals(c.query.get("id"))
                        || str(item, "questionType").equals(c.query.getOrDefault("questionType", "-"))) {
                    return item;
                }
            }
            return null;
        });
        route("device/bindDevice", true, c -> {
            JsonObject profile = c.account.getAsJsonObject("profile");
            profile.addProperty("deviceCode", c.query.get("deviceCode"));
            profile.addProperty("product", c.query.get("product"));
            profile.addProperty("bindId", c.query.get("deviceCode"));
            return null;
        });
        route("device/unbindDevice", true, c -> {
            JsonObject profile = c.account.getAsJsonObject("profile");
            profile.addProperty("deviceCode", "");
            profile.addProperty("product", "");
            profile.addProperty("bindId", "");
            return null;
        });
        route("device/getLatestFirmware", true, c -> {
            JsonObject newest = null;
            for (JsonElement e : catalogue.getAsJsonArray("firmware")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "configId").equals(c.query.get("configId")) && str(f, "moduleType").equals(c.query.get("moduleType"))
                        && compareVersions(str(f, "versionNumber"), c.query.getOrDefault("currentVersion", "")) > 0
                        && (newest == null || compareVersions(str(f, "versionNumber"), str(newest, "versionNumber")) > 0)) {
                    newest = f;
                }
            }
            return newest;
        });
        route("v2/device/watchPlate", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("dials")) {
                if (str(e.getAsJsonObject(), "watchPlateGroupId").equals(c.query.get("watchPlateGroupId"))) list.add(e);
            }
            for (JsonElement e : c.account.getAsJsonArray("plates")) {
                if (str(e.getAsJsonObject(), "mac").equals(c.query.getOrDefault("mac", ""))) list.add(e);
            }
            return pageData(list, c);
        });
        route("device/watchStorePlateGroups", true, c -> {
            int groupPageSize = Integer.parseInt(c.query.getOrDefault("groupPageSize", "6"));
            JsonArray groups = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("storeGroups")) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                if (!str(group, "watchPlateGroupId").equals(c.query.get("watchPlateGroupId"))) continue;
                JsonArray plates = storePlates(str(group, "groupId"));
                JsonArray first = new JsonArray();
                for (int i = 0; i < Math.min(groupPageSize, plates.size()); i++) first.add(plates.get(i));
                group.add("plates", first);
                groups.add(group);
            }
            return pageData(groups, c);
        });
        route("device/watchStorePlates", true, c -> pageData(storePlates(c.query.get("watchStorePlateGroupId")), c));
        route("v2/device/uploadCustomPlate", true, c -> {
            byte[] preview = c.files.get("previewImg");
            if (preview == null) throw new Refused(400, "no preview");
            String path = "files/custom/" + c.account.getAsJsonObject("profile").get("id").getAsString()
                    + "-" + c.form.get("pointerNumber") + "-" + System.currentTimeMillis() + ".png";
            files.put(path, preview);
            removePlate(c.account, c.form.get("pointerNumber"), c.form.get("mac"));
            JsonObject plate = new JsonObject();
            plate.addProperty("pointerNumber", number(new JsonPrimitive(c.form.get("pointerNumber"))).getAsInt());
            plate.addProperty("mac", c.form.get("mac"));
            plate.addProperty("previewUrl", baseUrl + path);
            plate.addProperty("dialIdx", -1);
            plate.addProperty("type", "custom");
            c.account.getAsJsonArray("plates").add(plate);
            JsonArray list = new JsonArray();
            list.add(plate);
            return pageData(list, c);
        });
        route("device/deleteCustomPlate", true, c -> {
            JsonObject in = c.json();
            removePlate(c.account, str(in, "pointerNumber"), str(in, "mac"));
            return null;
        });
        route("data/upload", true, c -> {
            // {kind: [record, ...]}, each record with its time (epoch seconds); nothing is kept
            // unless all can be read (a body that is not JSON is a 500). A record replaces the
            // kept one of the same kind and time.
            JsonObject in = c.json();
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!e.getValue().isJsonArray()) throw new Refused(400, e.getKey() + " is not a list");
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    if (!r.isJsonObject() || !r.getAsJsonObject().has("time")
                            || !r.getAsJsonObject().get("time").getAsString().matches("\\d+")) {
                        throw new Refused(400, "a record of " + e.getKey() + " has no time");
                    }
                }
            }
            JsonObject data = c.account.getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!data.has(e.getKey())) data.add(e.getKey(), new JsonArray());
                JsonArray kept = data.getAsJsonArray(e.getKey());
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    long time = r.getAsJsonObject().get("time").getAsLong();
                    for (int i = kept.size() - 1; i >= 0; i--) {
                        if (kept.get(i).getAsJsonObject().get("time").getAsLong() == time) kept.remove(i);
                    }
                    kept.add(r);
                }
            }
            return null;
        });
        route("data/get", true, c -> {
            // The records of the `size` days up to `time` (epoch seconds), of each kind.
            long until = Long.parseLong(c.query.getOrDefault("time", String.valueOf(System.currentTimeMillis() / 1000)));
            long from = until - Long.parseLong(c.query.getOrDefault("size", "30")) * 86400;
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> e : c.account.getAsJsonObject("data").entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    long time = r.getAsJsonObject().get("time").getAsLong();
                    if (time > from && time <= until) list.add(r);
                }
                data.add(e.getKey(), list);
            }
            return data;
        });
        route("appCrashLog/upload", false, c -> {
            JsonObject in = c.json();
            log("crash report from " + str(in, "appName") + " " + str(in, "appVersion") + ": "
                    + str(in, "stackTrace").split("\n")[0]);
            return null;
        });
    }

    // ------------------------------------------------------------------ accounts

    /** The account key of a request's type, area code, phone number, email or visitor id. */
    private static String key(JsonObject in) throws Refused {
        String type = str(in, "type");
        switch (type) {
            case "1":
                if (str(in, "phoneNumber").isEmpty()) break;
                return "1:" + str(in, "areaCode") + ":" + str(in, "phoneNumber");
            case "2":
                if (str(in, "email").isEmpty()) break;
                return "2:" + str(in, "email").toLowerCase();
            case "3":
                if (str(in, "phoneId").isEmpty()) break;
                return "3:" + str(in, "phoneId");
        }
        throw new Refused(400, "no account given");
    }

    private synchronized JsonObject newAccount(String key, JsonObject in, String country) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", nextId++);
        profile.addProperty("phoneNumber", str(in, "phoneNumber"));
        profile.addProperty("areaCode", str(in, "areaCode"));
        profile.addProperty("email", str(in, "email"));
        profile.addProperty("userName", "");
        profile.addProperty("deviceCode", "");
        profile.addProperty("product", "");
        profile.addProperty("btCameraSwitch", 0);
        profile.addProperty("supportGoogleMap", Integer.parseInt(supportGoogleMap(country)));
        JsonObject account = new JsonObject();
        account.addProperty("password", "");
        account.add("profile", profile);
        account.add("data", new JsonObject());
        account.add("plates", new JsonArray());
        accounts.put(key, account);
        log("new account " + key + " id " + profile.get("id"));
        return account;
    }

    private Object sendCode(JsonObject in) throws Refused {
        String key = key(in);
        String code = code(6);
        codes.put(key, code);
        log("verification code for " + key.substring(2) + ": " + code);
        return null;
    }

    private void useCode(String key, JsonObject in) throws Refused {
        String code = codes.get(key);
        if (code == null || !code.equals(str(in, "verifyCode"))) throw new Refused(400, "wrong verification code");
        codes.remove(key);
    }

    private String code(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    /**
     * Google Maps (and with it the app's email-only sign-up) is offered unless the client's region
     * is one the catalogue lists under app.noGoogleMapRegions: there accounts are phone numbers.
     */
    private String supportGoogleMap(String country) {
        JsonObject app = catalogue.getAsJsonObject("app");
        return app.getAsJsonArray("noGoogleMapRegions").contains(new JsonPrimitive(country)) ? "0" : str(app, "supportGoogleMap");
    }

    /** 5x7 dot digits 0-9: each character is one row, its five bits counted from '0'. */
    private static final String[] DIGITS = {">ACEIA>", "4<4444>", ">A1248O", "O2421A>", "26:BO22",
            "O@N11A>", "68@NAA>", "O124888", ">AA>AA>", ">AA?12<"};

    /** The picture of a check: its digits, four pixels a dot, dark on light grey, with speckles. */
    private byte[] picture(String text) throws IOException {
        int scale = 4, width = (text.length() * 6 + 2) * scale, height = 11 * scale;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xEEEEEE);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            int left = (i * 6 + 2) * scale, top = (2 + random.nextInt(3)) * scale;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (((glyph.charAt(row) - '0') >> (4 - col) & 1) == 0) continue;
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) pixels[(top + row * scale + y) * width + left + col * scale + x] = 0x333366;
                    }
                }
            }
        }
        for (int i = 0; i < pixels.length / 40; i++) pixels[random.nextInt(pixels.length)] = 0x888888;
        return png(width, height, pixels);
    }

    private static JsonObject valid(boolean valid) {
        JsonObject data = new JsonObject();
        data.addProperty("valid", valid);
        return data;
    }

    private static void removePlate(JsonObject account, String pointerNumber, String mac) {
        JsonArray plates = account.getAsJsonArray("plates");
        for (int i = plates.size() - 1; i >= 0; i--) {
            JsonObject p = plates.get(i).getAsJsonObject();
            if (str(p, "pointerNumber").equals(pointerNumber) && str(p, "mac").equals(mac == null ? "" : mac)) {
                plates.remove(i);
            }
        }
    }

    // ------------------------------------------------------------------ catalogue

    private JsonArray faq(String language) {
        JsonArray all = catalogue.getAsJsonArray("faq");
        for (String lang : new String[]{language, "en"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : all) {
                if (str(e.getAsJsonObject(), "language").equals(lang)) list.add(e);
            }
            if (list.size() > 0) return list;
        }
        return new JsonArray();
    }

    /**
     * The forecast of today and the next two days at the location sent (lat, lon): the place of
     * the catalogue nearest to it names the city and its elevation; the temperature follows the
     * latitude, the season of the phone's date (its UTC offset) and the elevation; the sky is
     * one of the catalogue's conditions, chosen by place and date.
     */
    private JsonObject weather(Call c) throws Refused {
        double lat, lon;
        try {
            lat = Double.parseDouble(c.query.get("lat"));
            lon = Double.parseDouble(c.query.get("lon"));
        } catch (RuntimeException e) {
            throw new Refused(400, "no location");
        }
        JsonObject weather = catalogue.getAsJsonObject("weather");
        JsonObject place = null;
        double nearest = Double.MAX_VALUE;
        for (JsonElement e : weather.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("lat").getAsDouble() - lat;
            double dLon = (p.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < nearest) {
                nearest = dLat * dLat + dLon * dLon;
                place = p;
            }
        }
        JsonObject location = new JsonObject();
        location.add("country", place.get("country"));
        location.add("city", place.get("city"));
        location.add("elevation", place.get("elevation"));
        JsonArray conditions = weather.getAsJsonArray("conditions");
        java.time.LocalDate today = java.time.Instant.now().atOffset(java.time.ZoneOffset.ofTotalSeconds(c.timeDiff * 60)).toLocalDate();
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < 3; i++) {
            java.time.LocalDate day = today.plusDays(i);
            // Warmest in mid-July north of the equator, in mid-January south of it; 6.5° less a km up.
            double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365.0) * Math.signum(lat);
            double temperature = 30 - 0.4 * Math.abs(lat) + 0.15 * Math.abs(lat) * season
                    - 0.0065 * place.get("elevation").getAsDouble();
            JsonObject sky = conditions.get(Math.floorMod((str(place, "city") + day).hashCode(), conditions.size())).getAsJsonObject();
            JsonObject forecast = new JsonObject();
            forecast.addProperty("temperature", Math.round(temperature));
            forecast.addProperty("low", Math.round(temperature - 5));
            forecast.addProperty("high", Math.round(temperature + 4));
            forecast.add("text", sky.get("text"));
            forecast.add("code", sky.get("code"));
            forecast.add("iconUrl", sky.get("iconUrl"));
            forecasts.add(forecast);
        }
        JsonObject data = new JsonObject();
        data.add("location", location);
        data.add("forecasts", forecasts);
        return data;
    }

    private JsonArray storePlates(String storeGroupId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("dials")) {
            if (str(e.getAsJsonObject(), "groupId").equals(storeGroupId)) list.add(e);
        }
        return list;
    }

    private static JsonArray page(JsonArray list, Call c) {
        int pageNum = Integer.parseInt(c.query.getOrDefault("pageNum", "1"));
        int pageSize = Integer.parseInt(c.query.getOrDefault("pageSize", "100"));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) page.add(list.get(i));
        return page;
    }

    /** The paged list of the dial replies: {total, pages, size, pageSize, pageNum, list}. */
    private static JsonObject pageData(JsonArray list, Call c) {
        JsonArray page = page(list, c);
        int pageSize = Integer.parseInt(c.query.getOrDefault("pageSize", "100"));
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.addProperty("pages", (list.size() + pageSize - 1) / pageSize);
        data.addProperty("size", page.size());
        data.addProperty("pageSize", pageSize);
        data.addProperty("pageNum", Integer.parseInt(c.query.getOrDefault("pageNum", "1")));
        data.add("list", page);
        return data;
    }

    /**
     * Makes the catalogue's files: "png" pictures of one colour, "bin" bytes, "zip" one-entry
     * packages; a "header" begins the bytes with a line of it and the size ("UFW 2.1.4 131072").
     */
    private void makeFiles() throws IOException {
        for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("files").entrySet()) {
            String path = e.getKey().replace(baseUrl, "");
            JsonObject spec = e.getValue().getAsJsonObject();
            String kind = str(spec, "kind");
            int size = spec.has("size") ? spec.get("size").getAsInt() : 0;
            byte[] bytes = new byte[size];
            new java.util.Random(path.hashCode()).nextBytes(bytes);
            if (spec.has("header")) {
                byte[] head = (str(spec, "header") + " " + size + "\n").getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(head, 0, bytes, 0, head.length);
            }
            if (kind.equals("png")) {
                int[] pixels = new int[spec.get("width").getAsInt() * spec.get("height").getAsInt()];
                java.util.Arrays.fill(pixels, Integer.parseInt(str(spec, "color").substring(1), 16));
                bytes = png(spec.get("width").getAsInt(), spec.get("height").getAsInt(), pixels);
            } else if (kind.equals("zip")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry(str(spec, "entry")));
                    zip.write(bytes);
                    zip.closeEntry();
                }
                bytes = out.toByteArray();
            }
            files.put(path, bytes);
        }
        // What links to a file tells its real size.
        for (JsonElement e : catalogue.getAsJsonArray("firmware")) {
            byte[] bytes = files.get(str(e.getAsJsonObject(), "url").replace(baseUrl, ""));
            if (bytes != null) e.getAsJsonObject().addProperty("fileSize", bytes.length);
        }
        for (JsonElement e : catalogue.getAsJsonArray("dials")) {
            byte[] bytes = files.get(str(e.getAsJsonObject(), "plateBgUrl").replace(baseUrl, ""));
            if (bytes != null) e.getAsJsonObject().addProperty("plateBgSize", bytes.length);
        }
    }

    private static byte[] png(int width, int height, int[] pixels) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int rgb = pixels[y * width + x];
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                byte[] bytes = files.get(path);
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                send(ex, bytes == null ? 404 : 200, type, bytes == null ? "not found".getBytes() : bytes);
                return;
            }
            Call call = new Call();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=", 2);
                    call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            call.body = ex.getRequestBody().readAllBytes();
            String language = ex.getRequestHeaders().getFirst("Accept-Language");
            call.language = language == null ? "en" : language.split("-")[0];
            call.country = language == null || !language.contains("-") ? "" : language.split("-", 2)[1];
            String timeDiff = ex.getRequestHeaders().getFirst("Time-Diff");
            call.timeDiff = timeDiff == null || !timeDiff.matches("-?\\d+") ? 0 : Integer.parseInt(timeDiff);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) readParts(call, contentType);
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer(path, call, ex.getRequestHeaders().getFirst("token"))).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Call call, String token) {
        JsonObject reply = new JsonObject();
        try {
            Route route = routes.get(path);
            if (route == null) throw new Refused(404, "no such path: " + path);
            if (!open.contains(path)) {
                String key = token == null ? null : tokens.get(token);
                call.account = key == null ? null : accounts.get(key);
                if (call.account == null) throw new Refused(401, "token missing or expired");
            }
            Object data = route.handle(call);
            reply.addProperty("code", 200);
            reply.addProperty("msg", "success");
            reply.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Refused e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", "server error: " + e);
        }
        log(path + " -> " + reply.get("code") + (reply.get("code").getAsInt() == 200 ? "" : " " + reply.get("msg").getAsString()));
        return reply;
    }

    private void readParts(Call call, String contentType) throws IOException {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(new java.io.ByteArrayInputStream(call.body))), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Headers headers = part.headers();
                String disposition = headers.get("Content-Disposition");
                String name = disposition.replaceAll(".*\\bname=\"([^\"]*)\".*", "$1");
                byte[] bytes = part.body().readByteArray();
                if (disposition.contains("filename=")) {
                    call.files.put(name, bytes);
                } else {
                    call.form.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The app sends numbers as text ("170"); they are kept as numbers, as the profile's fields are. */
    private static JsonElement number(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("-?\\d+")) {
            return new JsonPrimitive(Long.parseLong(e.getAsString()));
        }
        return e;
    }

    /** Compares dotted versions by their numbers: "V1.10.2" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}

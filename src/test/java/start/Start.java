package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import server.AppServer;

/**
 * The README's start command: runs the server stand-in on this machine, then boots the app in
 * Robolectric (Boot). Its one optional argument names an Activity class or an ARouter path.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("start.target", args[0]);
        AppServer server = AppServer.start();
        System.setProperty("blewatch.server", server.url());
        System.out.println("server stand-in at " + server.url());
        String login = System.getProperty("start.login", "");
        if (login.contains("@")) signUp(server, login);
        Result result = new JUnitCore().run(Boot.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** -Dstart.login=<email>: that account (password secret1), signed up with the code the server sends. */
    static void signUp(AppServer server, String email) throws Exception {
        post(server, "v2/user/sendVerifyCode", "{\"type\":\"2\",\"email\":\"" + email + "\"}");
        String sent = "";
        for (String line : server.log) if (line.startsWith("verification code for " + email)) sent = line;
        post(server, "user/signUp", "{\"type\":\"2\",\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + sent.substring(sent.lastIndexOf(' ') + 1) + "\"}");
    }

    private static void post(AppServer server, String path, String json) throws Exception {
        java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(server.url() + path))
                .header("Content-Type", "application/json").POST(java.net.http.HttpRequest.BodyPublishers.ofString(json)).build(),
                java.net.http.HttpResponse.BodyHandlers.discarding());
    }
}

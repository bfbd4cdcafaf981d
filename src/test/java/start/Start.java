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
        Result result = new JUnitCore().run(Boot.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

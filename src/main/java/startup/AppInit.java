package startup;

import android.app.Application;

import notification.ForegroundNotification;

/**
 * What the app sets up once at start, before any service posts: the notification channel of the
 * watch-link status.
 */
public final class AppInit {
    private static final AppInit INSTANCE = new AppInit();

    private AppInit() {
    }

    public static AppInit getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        ForegroundNotification.getInstance().createChannel(app);
    }
}

/*
 * Startup contract: privacy consent check, user info load, and view detachment.
 */
package startup;

import android.content.Context;

public interface StartupPresenter {
    void detachView();
    void checkPrivacyPolicy(Context context);
    void loadUserInfo(Context context);
}

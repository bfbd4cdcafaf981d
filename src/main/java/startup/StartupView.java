/*
 * Startup screen callbacks: privacy consent result and navigation to main.
 */
package startup;

public interface StartupView {
    void onPrivacyAccepted(boolean accepted);
    void onNavigateMain();
}

package network;

/**
 * App-wide settings that come from the server: which server (environment) and whether this region
 * supports Google Maps (told by comm/checkUpdate).
 */
public class AppSettings {
    public static final ApiEnvironment environment = new ApiEnvironment();
    public static final AppSettings instance = new AppSettings();
    public static final AppSettings settings = instance;

    public boolean googleMapUnsupported = false;

    public void setGoogleMapUnsupported(boolean googleMapUnsupported) {
        this.googleMapUnsupported = googleMapUnsupported;
    }

    public boolean isGoogleMapUnsupported() {
        return googleMapUnsupported;
    }

    /**
     * Accounts register by phone number (with an SMS code) where the server reports no Google
     * Maps, the region that also gets the filing row in the settings; elsewhere by email only.
     */
    public boolean isPhoneMode() {
        return googleMapUnsupported;
    }
}

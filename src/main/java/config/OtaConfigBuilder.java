/*
 * Collects the settings of one firmware upgrade through chained setters, each returning the same
 * instance, and hands them back through getters. create just returns a fresh instance. Fields
 * never set keep Java defaults: 0 for mode and timeout, false for both flags, and null for the
 * file path. No setter checks its value.
 */
package config;

/**
 * Settings of a firmware upgrade: mode, reconnect, timeout, authentication and the firmware file.
 */
public class OtaConfigBuilder {
    private int mode;
    private boolean useReconnect;
    private int timeoutMs;
    private boolean useAuth;
    private String firmwareFilePath;

    public static OtaConfigBuilder create() {
        return new OtaConfigBuilder();
    }

    public OtaConfigBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public OtaConfigBuilder setUseReconnect(boolean useReconnect) {
        this.useReconnect = useReconnect;
        return this;
    }

    public OtaConfigBuilder setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public OtaConfigBuilder setUseAuth(boolean useAuth) {
        this.useAuth = useAuth;
        return this;
    }

    public OtaConfigBuilder setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public boolean isUseReconnect() {
        return useReconnect;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isUseAuth() {
        return useAuth;
    }

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }
}

/*
 * Holds fixed constants for the build type, the debug flag and the package name.
 */
package config;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;

    public static final String PACKAGE_NAME = "com.norsavo.sport";
}

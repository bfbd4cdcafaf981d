/*
 * Constants for the bundled picker library: release build type, debug off, and the library's
 * package name.
 */
package app.citypicker;

public final class CityPickerConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.zaaach.citypicker";
}

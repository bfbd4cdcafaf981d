package app.buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.jieli.jl_fatfs";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 11206;
    public static final String VERSION_NAME = "1.13.0";
}

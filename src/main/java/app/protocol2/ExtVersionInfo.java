/*
 * Adds constants and a mutable static flag to VersionInfo and inherits its fields. Its static
 * version methods hide the parent's: ExtVersionInfo.getVersionCode() gives 11206, while
 * VersionInfo.getVersionCode() still gives 521.
 */
package app.protocol2;

/**
 * The type Ext version infor.
 */
public class ExtVersionInfo extends VersionInfo {
    public static final String SEPARATOR = "/";
    public static final String RES_ORI_NAME = "res.ori";
    public static final boolean FLAG_DEFAULT = false;
    public static boolean flag = false;

    public static final int SIZE_8192 = 8192;
    public static final int SIZE_16384 = 16384;
    public static final int GROUP34_0 = 0;
    public static final int GROUP34_1 = 1;

    public static int getVersionCode() {
        return 11206;
    }

    public static String getVersionName() {
        return "1.13.0";
    }
}

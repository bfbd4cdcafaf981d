/*
 * Holds two name strings, numbered GROUPn_m constants, a shared band table, and a version code and
 * name. Each GROUPn_m name states its value, in hex for the four GROUP2 bytes. These groups are
 * separate from those in ProtocolConstants even where the names coincide, such as GROUP1_20.
 * ExtVersionInfo extends this class and hides both static version methods.
 */
package app.protocol2;

public class VersionInfo {
    public static final String RCSP_NAME = "jl_rcsp";
    public static final String AUTH_NAME = "jl_auth";
    public static final int GROUP1_500 = 500;
    public static final int GROUP1_20 = 20;
    public static final int GROUP1_509 = 509;
    public static final int GROUP1_530 = 530;
    public static final int GROUP1_2000 = 2000;

    /**
     * These are written in hex but stored as signed bytes: 0xFE is -2, 0xDC is -36, 0xBA is -70
     * and 0xEF is -17. Comparing the int 0xFE with GROUP2_FE is false unless the constant is
     * masked with & 0xFF or the int was read as a byte.
     */
    public static final byte GROUP2_FE = (byte) 0xFE;
    public static final byte GROUP2_DC = (byte) 0xDC;
    public static final byte GROUP2_BA = (byte) 0xBA;
    public static final byte GROUP2_EF = (byte) 0xEF;
    public static final int GROUP3_0 = 0;
    public static final int GROUP3_1 = 1;
    public static final int GROUP4_0 = 0;
    public static final int GROUP4_1 = 1;
    public static final int GROUP5_0 = 0;
    public static final int GROUP5_1 = 1;
    public static final int GROUP6_0 = 0;
    public static final int GROUP6_1 = 1;
    public static final int GROUP6_2 = 2;

    /**
     * Group 7 is byte while the groups around it are int. After widening, its constants still
     * compare equal to int constants of the same value.
     */
    public static final byte GROUP7_0 = 0;
    public static final byte GROUP7_1 = 1;
    public static final byte GROUP7_2 = 2;
    public static final int GROUP8_0 = 0;
    public static final int GROUP8_1 = 1;
    public static final int GROUP9_0 = 0;
    public static final int GROUP9_1 = 1;
    public static final int GROUP10_0 = 0;
    public static final int GROUP10_1 = 1;
    public static final int GROUP11_0 = 0;
    public static final int GROUP11_1 = 1;
    public static final int GROUP12_0 = 0;
    public static final int GROUP12_1 = 1;
    public static final int GROUP12_2 = 2;
    public static final int GROUP12_3 = 3;
    public static final int GROUP12_4 = 4;
    public static final int GROUP13_0 = 0;
    public static final int GROUP13_1 = 1;
    public static final int GROUP14_0 = 0;
    public static final int GROUP14_1 = 1;
    public static final int GROUP14_2 = 2;
    public static final int GROUP14_3 = 3;
    public static final int GROUP14_4 = 4;
    public static final int GROUP15_0 = 0;
    public static final int GROUP15_1 = 1;
    public static final int GROUP15_2 = 2;
    public static final int GROUP16_0 = 0;
    public static final int GROUP16_1 = 1;
    public static final int GROUP17_0 = 0;
    public static final int GROUP17_1 = 1;
    public static final int GROUP18_0 = 0;
    public static final int GROUP18_1 = 1;
    public static final int GROUP18_2 = 2;
    public static final int GROUP19_0 = 0;
    public static final int GROUP19_1 = 1;
    public static final int GROUP20_0 = 0;
    public static final int GROUP20_1 = 1;
    public static final int GROUP20_2 = 2;
    public static final int GROUP20_3 = 3;
    public static final int GROUP20_4 = 4;
    public static final int GROUP21_0 = 0;
    public static final int GROUP22_0 = 0;
    public static final int GROUP22_1 = 1;
    public static final int GROUP22_2 = 2;
    public static final int GROUP22_3 = 3;
    public static final int GROUP23_0 = 0;
    public static final int GROUP23_1 = 1;
    public static final int GROUP23_2 = 2;
    public static final int GROUP23_3 = 3;
    public static final int GROUP23_4 = 4;
    public static final int GROUP24_0 = 0;
    public static final int GROUP24_1 = 1;
    public static final int GROUP24_2 = 2;
    public static final int GROUP24_3 = 3;
    public static final int GROUP24_4 = 4;
    public static final int GROUP24_5 = 5;
    public static final int GROUP24_6 = 6;
    public static final int GROUP24_7 = 7;
    public static final int GROUP25_0 = 0;
    public static final int GROUP25_1 = 1;
    public static final int GROUP25_2 = 2;
    public static final int GROUP26_0 = 0;
    public static final int GROUP26_1 = 1;
    public static final int GROUP27_0 = 0;
    public static final int GROUP28_0 = 0;
    public static final int GROUP28_1 = 1;
    public static final int GROUP28_2 = 2;
    public static final int GROUP29_0 = 0;
    public static final int GROUP29_1 = 1;
    public static final int GROUP30_0 = 0;
    public static final int GROUP30_1 = 1;
    public static final int GROUP30_2 = 2;
    public static final int GROUP30_3 = 3;
    public static final int GROUP30_4 = 4;
    public static final int GROUP30_5 = 5;
    public static final int GROUP30_6 = 6;
    public static final int GROUP30_7 = 7;
    /**
     * Group 30 jumps from 7 to 255. Because the group is int, 255 stays 255, whereas stored in a
     * byte it would read back as -1.
     */
    public static final int GROUP30_255 = 255;


    public static final int GROUP31_0 = 0;
    public static final int GROUP31_1 = 1;
    public static final int GROUP31_2 = 2;
    public static final int GROUP31_3 = 3;
    public static final int GROUP31_4 = 4;
    public static final int GROUP31_5 = 5;
    public static final int GROUP31_6 = 6;
    public static final int GROUP31_7 = 7;
    public static final int GROUP32_0 = 0;
    public static final int GROUP32_1 = 1;
    public static final int GROUP32_2 = 2;
    public static final int GROUP32_3 = 3;
    public static final int GROUP33_0 = 0;
    public static final int GROUP33_1 = 1;
    public static final int GROUP33_2 = 2;

    /**
     * Holds ten ascending entries, each about double the one before, from 31 up to 16000. The
     * field is public, static and not final, and its elements can be written, so any change made
     * through it is seen by every reader in the process.
     */
    public static int[] bandFrequencies = new int[]{31, 63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    /**
     * Static, so ExtVersionInfo.getVersionCode hides it rather than overriding it.
     * VersionInfo.getVersionCode() returns 521 even when the code at hand works with the subclass.
     */
    public static int getVersionCode() {
        return 521;
    }

    /**
     * Also hidden by ExtVersionInfo. The class named at the call site decides which name is
     * returned.
     */
    public static String getVersionName() {
        return "0.7.0";
    }
}

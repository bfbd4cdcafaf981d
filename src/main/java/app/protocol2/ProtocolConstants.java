/*
 * Holds numbered groups of constants and has no behavior. Each GROUPn_m name gives its group n and
 * value m, except GROUP2_MINUS_1, whose value is -1. Groups 1 and 15 to 24 are int, and groups 2
 * to 14 are byte. Values repeat across groups, so a value alone does not tell which group it
 * belongs to. All of them are compile-time constants inlined into callers, so changing one
 * requires recompiling every user.
 */
package app.protocol2;

/**
 * The type Protocol constants.
 */
public class ProtocolConstants {

    /**
     * Group 1 declares 0 to 14, 16 to 21 and 31. No constant has the value 15, and 22 to 30 are
     * absent.
     */
    public static final int GROUP1_0 = 0;
    public static final int GROUP1_1 = 1;
    public static final int GROUP1_2 = 2;
    public static final int GROUP1_3 = 3;
    public static final int GROUP1_4 = 4;
    public static final int GROUP1_5 = 5;
    public static final int GROUP1_6 = 6;
    public static final int GROUP1_7 = 7;
    public static final int GROUP1_8 = 8;
    public static final int GROUP1_9 = 9;
    public static final int GROUP1_10 = 10;
    public static final int GROUP1_11 = 11;
    public static final int GROUP1_12 = 12;
    public static final int GROUP1_13 = 13;
    public static final int GROUP1_14 = 14;
    /**
     * Deprecation only triggers compiler warnings at use sites. The value 16 is still inlined
     * wherever this name is referenced.
     */
    @Deprecated
    public static final int GROUP1_16 = 16;
    public static final int GROUP1_17 = 17;
    public static final int GROUP1_18 = 18;
    public static final int GROUP1_19 = 19;
    public static final int GROUP1_20 = 20;
    public static final int GROUP1_21 = 21;
    public static final int GROUP1_31 = 31;

    /**
     * GROUP2_MINUS_1 equals the raw byte 0xFF, so a byte read from a buffer compares equal to it
     * directly. After masking with & 0xFF the byte becomes 255 and no longer matches.
     */
    public static final byte GROUP2_MINUS_1 = -1;
    public static final byte GROUP2_0 = 0;
    public static final byte GROUP2_1 = 1;
    public static final byte GROUP2_2 = 2;
    public static final byte GROUP2_3 = 3;
    public static final byte GROUP2_4 = 4;
    public static final byte GROUP2_5 = 5;
    public static final byte GROUP2_6 = 6;
    public static final byte GROUP2_7 = 7;
    /**
     * Group 2 jumps from 7 to 22, so no value from 8 to 21 has a name.
     */
    public static final byte GROUP2_22 = 22;

    /**
     * Byte constants widen to int when compared or used as case labels, so they work in a switch
     * over either a byte or an int selector.
     */
    public static final byte GROUP3_0 = 0;
    public static final byte GROUP3_1 = 1;
    public static final byte GROUP3_2 = 2;
    public static final byte GROUP3_3 = 3;
    public static final byte GROUP3_4 = 4;
    public static final byte GROUP3_5 = 5;
    public static final byte GROUP3_6 = 6;
    public static final byte GROUP3_7 = 7;
    public static final byte GROUP3_8 = 8;
    public static final byte GROUP3_9 = 9;
    public static final byte GROUP3_10 = 10;
    public static final byte GROUP3_11 = 11;
    public static final byte GROUP3_12 = 12;
    public static final byte GROUP3_13 = 13;
    public static final byte GROUP3_14 = 14;
    public static final byte GROUP3_15 = 15;
    public static final byte GROUP3_16 = 16;
    public static final byte GROUP3_17 = 17;
    public static final byte GROUP3_18 = 18;
    public static final byte GROUP3_19 = 19;

    public static final byte GROUP4_0 = 0;
    public static final byte GROUP4_1 = 1;
    public static final byte GROUP4_2 = 2;
    public static final byte GROUP4_3 = 3;
    public static final byte GROUP4_4 = 4;
    public static final byte GROUP4_5 = 5;
    public static final byte GROUP4_6 = 6;
    public static final byte GROUP4_7 = 7;
    public static final byte GROUP4_8 = 8;

    /**
     * Byte constants can go into byte arrays and fields without a cast. An int constant can do the
     * same only while its value lies between -128 and 127.
     */
    public static final byte GROUP5_0 = 0;
    public static final byte GROUP5_1 = 1;
    public static final byte GROUP5_2 = 2;

    public static final byte GROUP6_0 = 0;
    public static final byte GROUP6_1 = 1;
    public static final byte GROUP6_2 = 2;
    public static final byte GROUP6_3 = 3;
    public static final byte GROUP6_4 = 4;
    public static final byte GROUP6_5 = 5;
    public static final byte GROUP6_6 = 6;
    public static final byte GROUP6_7 = 7;

    /**
     * Groups 7, 13, 19 and 23 each hold a single constant.
     */
    public static final byte GROUP7_0 = 0;

    public static final byte GROUP8_0 = 0;
    public static final byte GROUP8_1 = 1;

    /**
     * Groups 9, 10, 12, 13, 14 and 22 begin at 1, not 0, so a zero in those places has no named
     * constant.
     */
    public static final byte GROUP9_1 = 1;
    public static final byte GROUP9_2 = 2;
    public static final byte GROUP9_3 = 3;
    public static final byte GROUP9_4 = 4;

    public static final byte GROUP10_1 = 1;
    public static final byte GROUP10_2 = 2;
    public static final byte GROUP10_3 = 3;
    public static final byte GROUP10_4 = 4;
    public static final byte GROUP10_5 = 5;
    /**
     * GROUP10_7 is declared before GROUP10_6, as GROUP11_1 is before GROUP11_0 below. Declaration
     * order has no effect on the values.
     */
    public static final byte GROUP10_7 = 7;
    public static final byte GROUP10_6 = 6;

    public static final byte GROUP11_1 = 1;
    public static final byte GROUP11_0 = 0;

    public static final byte GROUP12_1 = 1;
    public static final byte GROUP12_2 = 2;
    public static final byte GROUP12_3 = 3;
    public static final byte GROUP12_4 = 4;
    public static final byte GROUP12_5 = 5;

    public static final byte GROUP13_1 = 1;

    public static final byte GROUP14_1 = 1;
    public static final byte GROUP14_2 = 2;
    public static final byte GROUP14_3 = 3;
    public static final byte GROUP14_4 = 4;
    public static final byte GROUP14_5 = 5;
    public static final byte GROUP14_6 = 6;
    public static final byte GROUP14_7 = 7;
    public static final byte GROUP14_8 = 8;
    public static final byte GROUP14_9 = 9;

    /**
     * From group 15 on, the constants are int. GROUP15_255 needs int: forced into a byte it would
     * become -1, the same value as GROUP2_MINUS_1, and new byte[]{GROUP15_255} would not compile.
     */
    public static final int GROUP15_0 = 0;
    public static final int GROUP15_1 = 1;
    public static final int GROUP15_2 = 2;
    public static final int GROUP15_3 = 3;
    public static final int GROUP15_4 = 4;
    public static final int GROUP15_5 = 5;
    public static final int GROUP15_6 = 6;
    public static final int GROUP15_7 = 7;
    public static final int GROUP15_8 = 8;
    public static final int GROUP15_9 = 9;
    public static final int GROUP15_10 = 10;
    public static final int GROUP15_255 = 255;

    public static final int GROUP16_0 = 0;
    public static final int GROUP16_1 = 1;
    public static final int GROUP16_2 = 2;
    public static final int GROUP16_3 = 3;
    public static final int GROUP16_4 = 4;

    /**
     * Group 17 runs from 0 to 12 without gaps, the longest contiguous run among the int groups.
     */
    public static final int GROUP17_0 = 0;
    public static final int GROUP17_1 = 1;
    public static final int GROUP17_2 = 2;
    public static final int GROUP17_3 = 3;
    public static final int GROUP17_4 = 4;
    public static final int GROUP17_5 = 5;
    public static final int GROUP17_6 = 6;
    public static final int GROUP17_7 = 7;
    public static final int GROUP17_8 = 8;
    public static final int GROUP17_9 = 9;
    public static final int GROUP17_10 = 10;
    public static final int GROUP17_11 = 11;
    public static final int GROUP17_12 = 12;

    public static final int GROUP18_0 = 0;
    public static final int GROUP18_1 = 1;
    public static final int GROUP18_2 = 2;
    public static final int GROUP18_3 = 3;
    public static final int GROUP18_4 = 4;
    public static final int GROUP18_5 = 5;

    public static final int GROUP19_0 = 0;

    public static final int GROUP20_0 = 0;
    public static final int GROUP20_1 = 1;

    public static final int GROUP21_0 = 0;
    public static final int GROUP21_1 = 1;
    public static final int GROUP21_2 = 2;
    public static final int GROUP21_3 = 3;
    public static final int GROUP21_4 = 4;
    public static final int GROUP21_5 = 5;
    public static final int GROUP21_6 = 6;
    public static final int GROUP21_7 = 7;
    /**
     * Deprecated GROUP21_8 is still compiled into existing callers, and removing it breaks any
     * code that still names it.
     */
    @Deprecated
    public static final int GROUP21_8 = 8;

    /**
     * Group 22 runs from 1 to 12 without gaps, so a value of 0 or above 12 has no name here.
     */
    public static final int GROUP22_1 = 1;
    public static final int GROUP22_2 = 2;
    public static final int GROUP22_3 = 3;
    public static final int GROUP22_4 = 4;
    public static final int GROUP22_5 = 5;
    public static final int GROUP22_6 = 6;
    public static final int GROUP22_7 = 7;
    public static final int GROUP22_8 = 8;
    public static final int GROUP22_9 = 9;
    public static final int GROUP22_10 = 10;
    public static final int GROUP22_11 = 11;
    public static final int GROUP22_12 = 12;

    public static final int GROUP23_0 = 0;

    public static final int GROUP24_0 = 0;
    public static final int GROUP24_1 = 1;
    public static final int GROUP24_2 = 2;
    public static final int GROUP24_3 = 3;
    public static final int GROUP24_4 = 4;
    public static final int GROUP24_5 = 5;
    public static final int GROUP24_6 = 6;
}

/*
 * Maps one-byte command codes to parser objects typed as ChannelFactory. The CMD_ constants name
 * the codes. getHandlers builds a HashMap on first use and keeps it in the static handlerMap, and
 * hasHandler answers with a key lookup in that map. Each of the 73 declared codes is registered
 * exactly once, so hasHandler is true for exactly those values. Several codes share one parser
 * class, but each code gets its own instance.
 */
package app.protocol2;

import app.bluetooth2.ChannelFactory;

import response.AdvInfoParser;
import response.Cmd01Parser;
import response.Cmd03Parser;
import response.Cmd06Parser;
import response.Cmd0AParser;
import response.Cmd0BParser;
import response.Cmd0CParser;
import response.Cmd0FParser;
import response.Cmd19Parser;
import response.Cmd1AParser;
import response.Cmd1BParser;
import response.Cmd24Parser;
import response.Cmd25Parser;
import response.Cmd26Parser;
import response.Cmd27Parser;
import response.Cmd28Parser;
import response.Cmd29Parser;
import response.Cmd30Parser;
import response.Cmd31Parser;
import response.Cmd32Parser;
import response.Cmd33Parser;
import response.CmdA0Parser;
import response.CmdA4Parser;
import response.CmdA5Parser;
import response.CmdD0Parser;
import response.CmdD1Parser;
import response.CmdD8Parser;
import response.CmdE1Parser;
import response.CmdF1Parser;
import response.CmdFFParser;
import response.ConnectionParamParser;
import response.DefaultCommandParser;
import response.DeviceInfoParser;
import response.DeviceNameParser;
import response.FeatureCommandParser;
import response.FileInfoParser;
import response.PairedDataParser;
import response.SettingsParser;
import response.SportsInfoSyncParser;
import response.StatusParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Command registry.
 */
public class CommandRegistry {
    /**
     * Starts null and is filled lazily by getHandlers. It is public and not final, so code
     * elsewhere can replace or clear it. A null or empty map is rebuilt on the next getHandlers
     * call, while entries added to a non-empty map are kept as they are.
     */
    public static Map<Integer, ChannelFactory> handlerMap = null;
    /**
     * Codes are int values from 0x00 to 0xFF. A code read from a byte array is signed, so 0xE1
     * arrives as -31. It must be masked with & 0xFF before lookup or comparison, or it matches
     * nothing here.
     */
    public static final int CMD_01 = 0x01;
    public static final int CMD_02 = 0x02;
    public static final int CMD_03 = 0x03;
    public static final int CMD_04 = 0x04;
    public static final int CMD_05 = 0x05;
    public static final int CMD_06 = 0x06;
    public static final int CMD_07 = 0x07;
    public static final int CMD_08 = 0x08;
    public static final int CMD_09 = 0x09;
    public static final int CMD_0A = 0x0A;
    public static final int CMD_0B = 0x0B;
    public static final int CMD_0C = 0x0C;
    public static final int CMD_0D = 0x0D;
    public static final int CMD_0E = 0x0E;
    public static final int CMD_0F = 0x0F;
    public static final int CMD_10 = 0x10;
    /**
     * Nothing from 0x12 to 0x15 is declared, so hasHandler returns false for those codes.
     */
    public static final int CMD_11 = 0x11;
    /**
     * Declaration order carries no meaning, because only the values are used as map keys.
     */
    public static final int CMD_F2 = 0xF2;
    public static final int CMD_FF = 0xFF;
    public static final int CMD_E1 = 0xE1;
    public static final int CMD_E2 = 0xE2;
    public static final int CMD_E3 = 0xE3;
    public static final int CMD_E4 = 0xE4;
    public static final int CMD_E5 = 0xE5;
    public static final int CMD_E6 = 0xE6;
    public static final int CMD_E7 = 0xE7;
    public static final int CMD_E8 = 0xE8;
    public static final int CMD_C0 = 0xC0;

    public static final int CMD_C1 = 0xC1;
    public static final int CMD_C2 = 0xC2;
    public static final int CMD_C3 = 0xC3;
    public static final int CMD_C4 = 0xC4;

    public static final int CMD_D0 = 0xD0;
    public static final int CMD_D1 = 0xD1;
    public static final int CMD_D2 = 0xD2;
    public static final int CMD_D4 = 0xD4;
    public static final int CMD_D5 = 0xD5;
    public static final int CMD_D6 = 0xD6;

    public static final int CMD_D8 = 0xD8;
    public static final int CMD_D9 = 0xD9;
    public static final int CMD_F0 = 0xF0;
    public static final int CMD_F1 = 0xF1;

    /**
     * Deprecated codes 0x16, 0x17 and 0x18 still get a FileInfoParser in getHandlers, so
     * hasHandler returns true for them. Deprecation only makes the compiler warn where these names
     * are used.
     */
    @Deprecated
    public static final int CMD_16 = 0x16;
    @Deprecated
    public static final int CMD_17 = 0x17;
    @Deprecated
    public static final int CMD_18 = 0x18;
    public static final int CMD_19 = 0x19;
    public static final int CMD_1A = 0x1A;
    public static final int CMD_1B = 0x1B;
    public static final int CMD_1C = 0x1C;
    public static final int CMD_1D = 0x1D;
    public static final int CMD_1E = 0x1E;
    public static final int CMD_1F = 0x1F;
    public static final int CMD_20 = 0x20;
    public static final int CMD_21 = 0x21;
    public static final int CMD_22 = 0x22;
    public static final int CMD_23 = 0x23;
    public static final int CMD_24 = 0x24;
    public static final int CMD_25 = 0x25;
    public static final int CMD_26 = 0x26;
    public static final int CMD_27 = 0x27;
    public static final int CMD_28 = 0x28;
    public static final int CMD_29 = 0x29;

    /**
     * No codes from 0x2A to 0x2F are declared, so numbering jumps from CMD_29 to CMD_30 and those
     * values have no handler.
     */
    public static final int CMD_30 = 0x30;
    public static final int CMD_31 = 0x31;
    public static final int CMD_32 = 0x32;
    public static final int CMD_33 = 0x33;
    public static final int CMD_A0 = 0xA0;
    public static final int CMD_A1 = 0xA1;
    public static final int CMD_A2 = 0xA2;
    public static final int CMD_A3 = 0xA3;
    public static final int CMD_A4 = 0xA4;
    public static final int CMD_A5 = 0xA5;
    public static final int CMD_A6 = 0xA6;

    /**
     * All handlers map.
     *
     * @return the map
     */
    public static Map<Integer, ChannelFactory> getHandlers() {
        // Rebuilds when the map is null or empty. A fresh HashMap is assigned instead of filling
        // the old one, so a reference a caller holds to an earlier empty map stays empty.
        if (null == handlerMap || 0 == handlerMap.size()) {
            handlerMap = new HashMap<>();

            // Each put creates a new parser. A class used for several codes, such as
            // SettingsParser for 0x07, 0x08 and 0x09, gets a separate instance per code, so state
            // held in one instance is not shared with the others. All keys are distinct, so no put
            // overwrites another and the order of the puts has no effect.
            handlerMap.put(CMD_01, new Cmd01Parser());
            handlerMap.put(CMD_02, new DeviceInfoParser());
            handlerMap.put(CMD_03, new Cmd03Parser());
            handlerMap.put(CMD_06, new Cmd06Parser());
            handlerMap.put(CMD_07, new SettingsParser());
            handlerMap.put(CMD_08, new SettingsParser());
            handlerMap.put(CMD_09, new SettingsParser());
            handlerMap.put(CMD_0A, new Cmd0AParser());
            handlerMap.put(CMD_0B, new Cmd0BParser());
            handlerMap.put(CMD_0E, new PairedDataParser());
            handlerMap.put(CMD_E1, new CmdE1Parser());
            handlerMap.put(CMD_E2, new CmdE1Parser());
            handlerMap.put(CMD_E3, new CmdE1Parser());
            handlerMap.put(CMD_E4, new CmdE1Parser());
            handlerMap.put(CMD_E5, new CmdE1Parser());
            handlerMap.put(CMD_E6, new CmdE1Parser());
            handlerMap.put(CMD_E7, new CmdE1Parser());
            handlerMap.put(CMD_E8, new CmdE1Parser());
            handlerMap.put(CMD_D4, new DeviceNameParser());
            handlerMap.put(CMD_D0, new CmdD0Parser());
            handlerMap.put(CMD_D1, new CmdD1Parser());
            handlerMap.put(CMD_F1, new CmdF1Parser());
            handlerMap.put(CMD_D8, new CmdD8Parser());
            handlerMap.put(CMD_D9, new StatusParser());
            handlerMap.put(CMD_F0, new DefaultCommandParser());
            handlerMap.put(CMD_FF, new CmdFFParser());
            // 0xD6 shares Cmd1AParser with 0x1A, and 0xE2 to 0xE8 use CmdE1Parser. A parser's
            // class name does not always match its code, so check the put itself.
            handlerMap.put(CMD_D6, new Cmd1AParser());
            handlerMap.put(CMD_1A, new Cmd1AParser());
            handlerMap.put(CMD_1B, new Cmd1BParser());
            handlerMap.put(CMD_1C, new Cmd1BParser());
            handlerMap.put(CMD_1D, new Cmd1BParser());
            handlerMap.put(CMD_20, new Cmd1BParser());
            handlerMap.put(CMD_1E, new Cmd1BParser());
            handlerMap.put(CMD_21, new Cmd1BParser());
            handlerMap.put(CMD_16, new FileInfoParser());
            handlerMap.put(CMD_17, new FileInfoParser());
            handlerMap.put(CMD_18, new FileInfoParser());
            // Cmd0CParser serves six codes: 0x0C, 0x0D, 0x1F and 0x23 here, plus 0x22 and 0xF2
            // registered below.
            handlerMap.put(CMD_0C, new Cmd0CParser());
            handlerMap.put(CMD_0D, new Cmd0CParser());
            handlerMap.put(CMD_1F, new Cmd0CParser());
            handlerMap.put(CMD_23, new Cmd0CParser());
            handlerMap.put(CMD_0F, new Cmd0FParser());
            handlerMap.put(CMD_10, new Cmd0FParser());
            handlerMap.put(CMD_11, new Cmd0FParser());
            handlerMap.put(CMD_22, new Cmd0CParser());
            handlerMap.put(CMD_F2, new Cmd0CParser());
            handlerMap.put(CMD_24, new Cmd24Parser());
            // CmdA0Parser covers 0xA1 to 0xA3 here and 0xA0 further down, four codes in all.
            handlerMap.put(CMD_A1, new CmdA0Parser());
            handlerMap.put(CMD_A2, new CmdA0Parser());
            handlerMap.put(CMD_A3, new CmdA0Parser());
            handlerMap.put(CMD_25, new Cmd25Parser());
            handlerMap.put(CMD_26, new Cmd26Parser());
            handlerMap.put(CMD_27, new Cmd27Parser());
            handlerMap.put(CMD_04, new FeatureCommandParser());
            handlerMap.put(CMD_05, new FeatureCommandParser());
            handlerMap.put(CMD_D2, new FeatureCommandParser());
            handlerMap.put(CMD_D5, new ConnectionParamParser());
            handlerMap.put(CMD_C0, new AdvInfoParser());
            handlerMap.put(CMD_C1, new AdvInfoParser());
            handlerMap.put(CMD_C2, new AdvInfoParser());
            handlerMap.put(CMD_C3, new AdvInfoParser());
            handlerMap.put(CMD_C4, new AdvInfoParser());
            handlerMap.put(CMD_19, new Cmd19Parser());
            handlerMap.put(CMD_A0, new CmdA0Parser());
            handlerMap.put(CMD_A4, new CmdA4Parser());
            handlerMap.put(CMD_A5, new CmdA5Parser());
            handlerMap.put(CMD_A6, new SportsInfoSyncParser());
            handlerMap.put(CMD_28, new Cmd28Parser());
            handlerMap.put(CMD_29, new Cmd29Parser());
            handlerMap.put(CMD_30, new Cmd30Parser());
            handlerMap.put(CMD_31, new Cmd31Parser());
            handlerMap.put(CMD_32, new Cmd32Parser());
            handlerMap.put(CMD_33, new Cmd33Parser());
        }
        // Returns the shared map itself, so a caller that adds or removes entries changes what
        // later getHandlers and hasHandler calls see.
        return handlerMap;
    }

    /**
     * Has handler response.
     *
     * @param eventType the event type
     * @return whether a handler is registered for the event type
     */
    public static boolean hasHandler(int eventType) {
        // Autoboxes eventType to Integer and builds the map on the first call. Example:
        // hasHandler(0xD9) is true through the StatusParser entry, while hasHandler(0x12) is false
        // because that code is never registered.
        return getHandlers().containsKey(eventType);
    }
}

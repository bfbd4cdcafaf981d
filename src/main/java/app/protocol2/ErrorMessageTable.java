package app.protocol2;

import java.util.Locale;

import app.protocol.packet.BaseError;

/**
 * Texts of the RCSP layer's error codes, and the BaseError built from an opcode, a code and the
 * sub code the watch reported.
 */
public class ErrorMessageTable {

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "ok";
            case 1:
                return "no answer from the watch";
            case 2:
                return "command not sent";
            case 3:
                return "watch not connected";
            case 4:
                return "watch answered with an error status";
            case 5:
                return "file error";
            default:
                return String.format(Locale.ENGLISH, "error 0x%04X", code);
        }
    }

    public static BaseError buildCommand(int opCode, int code, int subCode, String message) {
        return new BaseError(code, subCode, message != null ? message : getErrorMessage(code)).setOpCode(opCode);
    }
}

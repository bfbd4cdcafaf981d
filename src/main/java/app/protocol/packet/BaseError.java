/*
 * Mutable error value holding a code, sub-code, op code and message, with setters that return this
 * so calls can be chained.
 */
package app.protocol.packet;

import app.protocol2.ErrorMessageTable;

public class BaseError {
    public int code;
    public int subCode;
    public int opCode;
    public String message;

    /**
     * All codes are zero and the message is an empty string.
     */
    public BaseError() {
        this(0, 0, "");
    }

    /**
     * Fills the message by looking up the code in ErrorMessageTable, with the sub-code left at 0.
     */
    public BaseError(int code) {
        this(code, 0, ErrorMessageTable.getErrorMessage(code));
    }

    /**
     * The code stays 0 here, so only the sub-code and message carry the error.
     */
    public BaseError(int subCode, String message) {
        this(0, subCode, message);
    }

    /**
     * No constructor sets opCode, so it stays 0 until setOpCode is called.
     */
    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public BaseError setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BaseError setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getOpCode() {
        return opCode;
    }

    public BaseError setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    public int getSubCode() {
        return subCode;
    }

    public BaseError setSubCode(int subCode) {
        this.subCode = subCode;
        return this;
    }

    @Override
    public String toString() {
        return "BaseError{" +
                "code=" + code +
                ", subCode=" + subCode +
                ", opCode=" + opCode +
                ", message='" + message + '\'' +
                '}';
    }
}

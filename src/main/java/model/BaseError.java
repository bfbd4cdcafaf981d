package model;

/**
 * An error of the firmware-upgrade link: a code, the code the device reported with it, and a text.
 */
public class BaseError {
    private int code;
    private int errorCode;
    private String message;

    public BaseError(int code, String message) {
        this(code, code, message);
    }

    public BaseError(int code, int errorCode, String message) {
        this.code = code;
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", errorCode=" + errorCode + ", message='" + message + "'}";
    }
}

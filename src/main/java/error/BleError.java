/*
 * Immutable pair of a Bluetooth error code and its message; code 8 with "timeout" prints
 * BleError{code=8, message='timeout'}.
 */
package error;

/** A Bluetooth link error: a code and its text. */
public class BleError {
    private final int code;
    private final String message;

    public BleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BleError{code=" + code + ", message='" + message + "'}";
    }
}

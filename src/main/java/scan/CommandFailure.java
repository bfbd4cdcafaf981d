package scan;

/** A status a Bluetooth event carries with it: a code and its text. */
public class CommandFailure {
    private final int code;
    private final String message;

    public CommandFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

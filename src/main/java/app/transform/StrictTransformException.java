/*
 * Checked exception declared by the strict transformer interfaces. It provides the four standard
 * Exception constructors for a message, a cause or both.
 */
package app.transform;

public class StrictTransformException extends Exception {
    private static final long serialVersionUID = 1L;

    public StrictTransformException() {
    }

    public StrictTransformException(String msg) {
        super(msg);
    }

    public StrictTransformException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public StrictTransformException(Throwable tr) {
        super(tr);
    }
}

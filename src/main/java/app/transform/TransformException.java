/*
 * Checked exception declared by the non-strict transformer interfaces, with the four standard
 * Exception constructors.
 */
package app.transform;

public class TransformException extends Exception {
    private static final long serialVersionUID = 1L;

    public TransformException() {
    }

    public TransformException(String msg) {
        super(msg);
    }

    public TransformException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public TransformException(Throwable tr) {
        super(tr);
    }
}

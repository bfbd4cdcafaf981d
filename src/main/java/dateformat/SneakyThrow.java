package dateformat;

/**
 * Rethrows any throwable without declaring it as a checked exception.
 */
public class SneakyThrow {
    /**
     * Lets callers write "throw rethrow(t)" so the compiler sees the branch as ending.
     */
    public static <R> R rethrow(Throwable t) {
        return sneakyThrow(t);
    }

    /**
     * The unchecked cast to an inferred T lets a checked exception escape without being declared.
     */
    public static <R, T extends Throwable> R sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

package app.bluetooth;

/**
 * Loads a native library by name.
 */
public interface LibraryLoader {
    /**
     * May throw UnsatisfiedLinkError or SecurityException, as System.loadLibrary does.
     */
    void loadLibrary(String librarName) throws UnsatisfiedLinkError, SecurityException;
}

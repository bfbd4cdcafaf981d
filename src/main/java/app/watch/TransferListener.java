/*
 * Reports transfer events: per-file status, completion and progress together with overall
 * progress, plus errors with a code and text.
 */
package app.watch;

public interface TransferListener {
    void onError(int code, String error);

    void onFileStatus(String filename, int status);

    void onFileDone(String filename);

    void onFileProgress(int totalProgress, String filename, float progress);
}

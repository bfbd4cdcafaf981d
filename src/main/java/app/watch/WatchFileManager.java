/*
 * Extends WatchClient with file lookup by path, access to its event adapter and session, readiness
 * and enabled state, and reset and destroy for its lifecycle.
 */
package app.watch;

import app.base.Session;

import com.jieli.jl_fatfs.model.FatFile;

public interface WatchFileManager extends WatchClient {
    FatFile getFile(String path);

    WatchEventAdapter getCallback();

    Session getSession();

    boolean isReady();

    void reset();

    void destroy();

    boolean isEnabled();

    void setEnabled(boolean enabled, ResponseCallback<Boolean> callback);
}

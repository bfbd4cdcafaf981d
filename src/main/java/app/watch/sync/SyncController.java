/*
 * Declares the four entry points a sync controller exposes: reset, user setup, watch dial sync and
 * sports refresh.
 */
package app.watch.sync;

public interface SyncController {
    void reset();

    void initUser2();

    void onSyncWatch2();

    void onSyncSports2();

}

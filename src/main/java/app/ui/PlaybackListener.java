/*
 * Receives playback events: skip, seek, play, pause, stop, duration and zoom changes.
 */
package app.ui;

public interface PlaybackListener {

    void onSkip(long seconds);

    void onSeek(long percent);

    void onPlay();

    void onPause();

    void onStop();

    void onDuration(long duration);

    void onZoom(float factor);
}

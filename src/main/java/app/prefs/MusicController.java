/*
 * Forwards the watch's music commands to the phone. Each key is sent as a full press through the
 * AudioManager, and a percent volume is mapped onto the music stream's index range. Nothing is
 * stored between calls; each call fetches the AudioManager afresh.
 */
package app.prefs;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.norsavo.blewatch.base.sdk.SdkClient;

/**
 * The watch's music keys: media key presses to the phone's player, and the music volume.
 */
public final class MusicController {
    private static final MusicController INSTANCE = new MusicController();

    private MusicController() {
    }

    public static MusicController getInstance() {
        return INSTANCE;
    }

    public void sendKeyEvent(int keyCode) {
        AudioManager audio = audioManager();
        // Down then up are sent so the key arrives as one complete press.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** volume in percent of the music stream's maximum. */
    public void setVolume(int volume) {
        AudioManager audio = audioManager();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15, 50 percent gives round(7.5) = 8; input outside 0 to 100 is clamped
        // to 0 or max.
        int index = Math.max(0, Math.min(max, Math.round(volume * max / 100f)));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private static AudioManager audioManager() {
        return (AudioManager) SdkClient.mApplication.getSystemService(Context.AUDIO_SERVICE);
    }
}

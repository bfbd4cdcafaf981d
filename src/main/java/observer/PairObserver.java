package observer;

import android.content.Intent;

/**
 * Receives the intents that ToActivityBroadcast / ToServiceBroadcast deliver to their listener.
 */
public interface PairObserver {
    void handleIntent(Intent intent);
}

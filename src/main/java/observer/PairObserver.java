package observer;

import android.content.Intent;

/**
 * Receives each Intent that ToActivityBroadcast / ToServiceBroadcast get.
 */
public interface PairObserver {
    void handleIntent(Intent intent);
}

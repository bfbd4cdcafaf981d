/*
 * Callback that receives a HistoryRecord, or an error code with a message.
 */
package app.bluetooth.callback;

import com.jieli.bluetooth_connect.bean.history.HistoryRecord;

public interface RecordListener {
    void onRecord(HistoryRecord record);
    void onError(int code, String msg);
}

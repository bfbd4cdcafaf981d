/*
 * Writes a contact list to the watch on its own thread: run signals onBegin, encodes the list with
 * ContactFile.write and passes the bytes to DeviceController.writeFile, whose callback drives the
 * listener.
 */
package app.contact;

import java.util.List;

import app.task.OperationCallback;
import controller.DeviceController;

/** Writes the contact list to the watch as its contact file. */
public class ContactSyncTask extends Thread {
    private final DeviceController controller;
    private final List<ContactEntry> entries;
    private OperationCallback listener;

    public ContactSyncTask(DeviceController controller, String name, List<ContactEntry> entries) {
        super(name);
        this.controller = controller;
        // Kept by reference and encoded only in run, so edits made before start are written.
        this.entries = entries;
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) listener.onBegin();
        controller.writeFile(ContactFile.PATH, ContactFile.write(entries), new app.callback.StatusCallback() {
            @Override
            public void onError(int code) {
                if (listener == null) return;
                // Code 0 reports onFinish; any other code reports onError with a fixed message.
                if (code == 0) listener.onFinish();
                else listener.onError(code, "contacts not written");
            }

            @Override
            public void onProgress(float progress) {
                // Truncated: 99.9 reports 99.
                if (listener != null) listener.onProgress((int) progress);
            }

            @Override
            public void onStatus(String status) {
            }
        });
    }
}

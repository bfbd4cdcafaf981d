/*
 * Reads the contact file once on its own thread: run signals onBegin, asks DeviceController for
 * the bytes at ContactFile.PATH, then either decodes them and signals onFinish, or reports the
 * error's sub-code and message.
 */
package app.contact;

import java.util.List;

import app.protocol.packet.BaseError;
import app.task.OperationCallback;
import app.watch.ResponseCallback;
import controller.DeviceController;

/** Reads the watch's contact file; the contacts read are in contactEntries. */
public class CommandThread extends Thread {
    private final DeviceController controller;
    private OperationCallback listener;
    /**
     * Stays null until a read succeeds; volatile so other threads see the list the callback
     * stores.
     */
    public volatile List<ContactEntry> contactEntries;

    public CommandThread(DeviceController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

    public List<ContactEntry> getContactEntries() {
        return contactEntries;
    }

    @Override
    public void run() {
        if (listener != null) listener.onBegin();
        controller.readFile(ContactFile.PATH, new ResponseCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                // Stored before onFinish, so a listener calling getContactEntries there gets the
                // new list.
                contactEntries = ContactFile.read(result);
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onFailure(BaseError error) {
                if (listener != null) listener.onError(error.getSubCode(), error.getMessage());
            }
        });
    }
}

/*
 * Deletes a file on the device by name, then hands control to the inherited FileTask start. The
 * delete command goes out first. Only its success runs the parent start, while a failure goes to
 * handleError with the error's sub-code and message.
 */
package app.task;

import app.command.DeleteFileCommand;
import app.handler.CommandResultCallback;
import app.protocol.packet.BaseError;
import app.rcsp.RcspOpImpl;
import app.watch2.NamedCallback;

import java.io.File;

public class DeleteFileTask extends FileTask {

    public DeleteFileTask(RcspOpImpl rcsp, String path, FileTask.Callback callback) {
        super(rcsp, path, callback);
    }

    @Override
    public void start() {
        // Only the last path component is sent, so "/music/a.mp3" deletes "a.mp3".
        String filename = new File(getPath()).getName();
        DeleteFileCommand.Param param = new DeleteFileCommand.Param(filename);
        DeleteFileCommand deleteFileRequest = new DeleteFileCommand(param);

        rcsp.sendCommand(getDevice(), deleteFileRequest, new NamedCallback("DeleteFileByName", new CommandResultCallback<Boolean>() {
            @Override
            public void onFailure(BaseError error) {
                handleError(error.getSubCode(), error.getMessage());
            }

            @Override
            public void onSuccess(Boolean result) {
                // The qualified form is required: inside the anonymous callback, a plain super
                // would refer to the callback's own superclass, not FileTask.
                DeleteFileTask.super.start();
            }
        }));
    }
}

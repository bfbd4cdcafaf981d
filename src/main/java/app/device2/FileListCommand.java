/*
 * A parameterless BareRequest built with 213 and its simple class name, typed to
 * LowLatencySettingsResponse.
 */
package app.device2;

import app.protocol.packet.BareRequest;

import app.protocol.response.LowLatencySettingsResponse;

public class FileListCommand extends BareRequest<LowLatencySettingsResponse> {
    public FileListCommand() {
        super(213, FileListCommand.class.getSimpleName());
    }
}

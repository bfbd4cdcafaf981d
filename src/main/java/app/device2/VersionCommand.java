/*
 * A TypedRequest built with 195 and its simple class name that carries a VersionInfo and is typed
 * to SetADVResponse.
 */
package app.device2;

import app.protocol.packet.TypedRequest;

import app.protocol.response.SetADVResponse;

import app.protocol.param.VersionInfo;

public class VersionCommand extends TypedRequest<VersionInfo, SetADVResponse> {
    public VersionCommand(VersionInfo param) {
        super(195, VersionCommand.class.getSimpleName(), param);
    }
}

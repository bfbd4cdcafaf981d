/*
 * A TypedRequest built with 196 and its simple class name that carries a TimeInfo and is typed to
 * CommonResponse.
 */
package app.device2;

import app.protocol.packet.TypedRequest;
import app.protocol.packet.CommonResponse;

import app.protocol.param.TimeInfo;

public class TimeCommand extends TypedRequest<TimeInfo, CommonResponse> {
    public TimeCommand(TimeInfo param) {
        super(196, TimeCommand.class.getSimpleName(), param);
    }
}

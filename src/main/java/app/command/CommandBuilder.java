package app.command;

import com.jieli.jl_rcsp.model.response.TargetInfoResponse;

import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.TypedRequest;

/** Builds the RCSP requests the app sends by number. */
public class CommandBuilder {
    /** Opcode of the target-info query (battery level and device state). */
    public static final int TARGET_INFO = 0x03;

    /** The target-info query; mask selects what the watch reports (-1: everything). */
    public static BaseRequest<BaseParameter, TargetInfoResponse> createRequest(int mask) {
        BaseParameter param = new BaseParameter().setData(
                new byte[]{(byte) (mask >> 24), (byte) (mask >> 16), (byte) (mask >> 8), (byte) mask});
        return new TypedRequest<>(TARGET_INFO, "TargetInfoCommand", param);
    }
}

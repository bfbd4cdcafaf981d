/*
 * A TypedRequest built with 193 and its simple class name that carries an AdvInfoParam and is
 * typed to ADVInfoResponse.
 */
package app.device2;

import app.protocol.packet.TypedRequest;

import com.jieli.jl_rcsp.model.response.ADVInfoResponse;

import app.protocol.param.AdvInfoParam;

public class AdvInfoCommand extends TypedRequest<AdvInfoParam, ADVInfoResponse> {
    public AdvInfoCommand(AdvInfoParam param) {
        super(193, AdvInfoCommand.class.getSimpleName(), param);
    }
}

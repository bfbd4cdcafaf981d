/*
 * A ParamRequest built with 194 and its simple class name that carries a BasicInfo parameter.
 */
package app.device2;

import app.protocol.packet.ParamRequest;

import app.protocol.param.BasicInfo;

public class ConfigCommand extends ParamRequest<BasicInfo> {
    public ConfigCommand(BasicInfo param) {
        super(194, ConfigCommand.class.getSimpleName(), param);
    }
}

/*
 * Pairs a function byte with a list of AttrBean attributes; both are filled through chaining
 * setters.
 */
package app.protocol.response;

import java.util.ArrayList;
import java.util.List;

import device.model.AttrBean;
import app.protocol.packet.CommonResponse;

public class SysInfoResponse extends CommonResponse {
    public byte function;
    /**
     * Stays null until setAttrs is called, so getAttrs can return null on a fresh instance.
     */
    public List<AttrBean> attrs;

    public List<AttrBean> getAttrs() {
        return attrs;
    }

    public byte getFunction() {
        return function;
    }

    public SysInfoResponse setAttrs(List<AttrBean> attrs) {
        // A null argument is replaced with an empty ArrayList, so after any setAttrs call getAttrs
        // never returns null.
        this.attrs = attrs != null ? attrs : new ArrayList<>();
        return this;
    }

    public SysInfoResponse setFunction(byte function) {
        this.function = function;
        return this;
    }

    @Override
    public String toString() {
        return "SysInfoResponse{" +
                "function=" + function +
                ", attrs=" + attrs +
                "} " + super.toString();
    }
}

/*
 * Carries an integer result, which is 0 when built with the no-argument constructor and the given
 * value otherwise. setResult returns this for chaining, and toString appends the parent's
 * description.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class SetADVResponse extends CommonResponse {
    public int result;

    public int getResult() {
        return result;
    }

    public SetADVResponse setResult(int result) {
        this.result = result;
        return this;
    }

    public SetADVResponse() {
        super();
    }

    public SetADVResponse(int result) {
        super();
        setResult(result);
    }

    @Override
    public String toString() {
        return "SetADVResponse{" +
                "result=" + result +
                "} " + super.toString();
    }
}

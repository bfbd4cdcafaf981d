/*
 * Carries an integer reason code. The no-argument constructor leaves it at -1, so -1 is what
 * callers see when no reason was given. The other constructor sets the reason through the chaining
 * setReason.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class NotifyPhoneNumberPlayModeResponse extends CommonResponse{

   public int reason = -1;

    public int getReason() {
        return reason;
    }

    public NotifyPhoneNumberPlayModeResponse setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public NotifyPhoneNumberPlayModeResponse(int reason) {
        super();
        setReason(reason);
    }

    public NotifyPhoneNumberPlayModeResponse() {
        super();
    }

    @Override
    public String toString() {
        return "NotifyPhoneNumberPlayModeResponse{" +
                "reason=" + reason +
                "} " + super.toString();
    }
}

/*
 * Two-method callback: one takes a Frame, the other a BaseError.
 */
package app.bluetooth;

import app.protocol.packet.BaseError;
import model.Frame;

public interface SessionCallback {
    void sendCommand(Frame frame);

    void receiveCommand(BaseError error);
}

/*
 * Holds an MTU and a delay in milliseconds, with defaults of 20 and 50. All three constructors
 * lead into the two-argument one, which passes the MTU through setMtu, so the MTU is normalized on
 * every construction path.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;
import util.StringUtils2;

public class LowLatencySettingsResponse extends CommonResponse {
    /**
     * Field initializers run before the constructor body, so setMtu then replaces this 20 with the
     * normalized value.
     */
    public int mtu = 20;
    public int delayMs = 50;

    public int getDelayMs() {
        return delayMs;
    }

    public int getMtu() {
        return mtu;
    }

    public LowLatencySettingsResponse setDelayMs(int delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    public LowLatencySettingsResponse setMtu(int mtu) {
        this.mtu = StringUtils2.normalizeMtu(mtu);
        return this;
    }

    public LowLatencySettingsResponse() {
        this(20, 50);
    }

    public LowLatencySettingsResponse(int mtu) {
        this(mtu, 50);
    }

    public LowLatencySettingsResponse(int mtu, int delay) {
        super();
        setMtu(mtu).setDelayMs(delay);
    }

    @Override
    public String toString() {
        return "GetLowLatencySettingsResponse{" +
                "mtu=" + mtu +
                ", delayMs=" + delayMs +
                "} " + super.toString();
    }
}

package app.protocol.response;

import app.protocol.packet.CommonResponse;

/** The watch's answer to the battery query: the level in percent. */
public class BatteryResponse extends CommonResponse {
    public int battery;

    public BatteryResponse() {
    }

    public BatteryResponse(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}

/*
 * Carries a single battery value as a BaseParameter subclass; the no-argument constructor leaves
 * it at 0, the other sets it.
 */
package device.model;

import app.protocol.packet.BaseParameter;

public class BatteryInfo extends BaseParameter {
    public int battery;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    @Override
    public String toString() {
        return "BatteryInfo{" +
                "battery=" + battery +
                '}';
    }

    public BatteryInfo(int battery) {
        setBattery(battery);
    }

    public BatteryInfo() {
    }
}

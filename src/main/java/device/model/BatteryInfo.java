package device.model;

/**
 * Holds one battery reading; the no-argument constructor leaves it at 0.
 */
public class BatteryInfo {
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

package app.health;

/** The health-measurement settings of the watch, as device.model.DeviceInfo keeps it; no fields are read yet. */
public class HealthSettingInfo {
}

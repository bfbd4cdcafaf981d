package app.health;

/** The sport state of the watch, as device.model.DeviceInfo keeps it; no fields are read yet. */
public class SportsInfo {
}

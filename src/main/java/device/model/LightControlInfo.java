package device.model;

/** The light setting of the watch, as DeviceInfo keeps it; no fields are read yet. */
public class LightControlInfo {
}

package device.model;

/** The equaliser setting of the watch, as DeviceInfo keeps it; no fields are read yet. */
public class EqInfo {
}

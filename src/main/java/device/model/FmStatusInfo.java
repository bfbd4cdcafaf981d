package device.model;

/** The FM radio state of the watch, as DeviceInfo keeps it; no fields are read yet. */
public class FmStatusInfo {
}

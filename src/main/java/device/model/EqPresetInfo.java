package device.model;

/** The equaliser presets of the watch, as DeviceInfo keeps it; no fields are read yet. */
public class EqPresetInfo {
}

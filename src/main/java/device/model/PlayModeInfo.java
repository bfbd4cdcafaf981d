package device.model;

/** The play mode (repeat, shuffle) of the watch's music, as DeviceInfo keeps it; no fields are read yet. */
public class PlayModeInfo {
}

package device.model;

/** The play state of the watch's music, as DeviceInfo keeps it; no fields are read yet. */
public class MusicStatusInfo {
}

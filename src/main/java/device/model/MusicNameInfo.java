package device.model;

/** The name of the song the watch plays, as DeviceInfo keeps it; no fields are read yet. */
public class MusicNameInfo {
}

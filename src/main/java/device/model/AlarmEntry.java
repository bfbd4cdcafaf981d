package device.model;

/** One alarm of the watch's alarm list (AlarmListInfo); no fields are read yet. */
public class AlarmEntry {
}

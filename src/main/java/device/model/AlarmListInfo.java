/*
 * Holds a list of alarm entries together with an integer version, both public fields that can also
 * be read and replaced through the getters and setters.
 */
package device.model;

import java.util.List;

public class AlarmListInfo {
    public List<AlarmEntry> alarms;
    public int version;

    public List<AlarmEntry> getAlarms() {
        return alarms;
    }

    public int getVersion() {
        return version;
    }

    public void setAlarms(List<AlarmEntry> alarms) {
        this.alarms = alarms;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public AlarmListInfo(int version, List<AlarmEntry> alarms) {
        this.version = version;
        this.alarms = alarms;
    }

    /**
     * Leaves version at 0 and stores the given list itself rather than a copy.
     */
    public AlarmListInfo(List<AlarmEntry> alarms) {
        setAlarms(alarms);
    }
}

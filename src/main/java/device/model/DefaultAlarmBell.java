/*
 * Describes one alarm bell by index, name and a selected flag; DeviceInfo keeps a list of these in
 * alarmDefaultBells.
 */
package device.model;

public class DefaultAlarmBell {
    public String name;
    public int index;
    public boolean selected;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "DefaultAlarmBell{" +
                "name='" + name + '\'' +
                ", index=" + index +
                ", selected=" + selected +
                '}';
    }

    /**
     * Arguments come in the order index, name, selected, which differs from the field order, so
     * callers must match it.
     */
    public DefaultAlarmBell(int index, String name, boolean selected) {
        this.name = name;
        this.index = index;
        this.selected = selected;
    }

    /**
     * Leaves name null, index 0 and selected false.
     */
    public DefaultAlarmBell() {
    }
}

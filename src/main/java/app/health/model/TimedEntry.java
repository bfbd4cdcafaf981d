/*
 * Stores a timestamped record with a kind, level, count and label, ordered so that sorting puts
 * the newest record first. The four-argument constructor leaves count at 0. The single-argument
 * constructor leaves every field except the timestamp at its default, with a null label. Only the
 * timestamp can change after construction.
 */
package app.health.model;

import java.io.Serializable;

public class TimedEntry implements Comparable<TimedEntry>, Serializable {

    private int kind;
    private int level;
    private int count;

    private long timestamp;
    private String label;

    public TimedEntry(int k, int l, long ts, String lbl) {
        kind = k;
        level = l;
        timestamp = ts;
        label = lbl;
    }

    public String getLabel() {
        return label;
    }


    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(TimedEntry another) {
        // The arguments are swapped, so larger timestamps sort first, e.g. 200 before 100. Equal
        // timestamps compare as 0 whatever the other fields hold.
        return Long.compare(another.timestamp, timestamp);
    }

    public int getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TimedEntry(long timestamp) {
        this.timestamp = timestamp;
    }

    public TimedEntry(int kind, int level, int count, long timestamp, String label) {
        this.kind = kind;
        this.level = level;
        this.count = count;
        this.timestamp = timestamp;
        this.label = label;
    }
}

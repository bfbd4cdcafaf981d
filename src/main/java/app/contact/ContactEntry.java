package app.contact;

/** One contact as the watch stores it: its slot, name and number. */
public class ContactEntry {
    public final short id;
    public final String name;
    public final String mobile;

    public ContactEntry(short id, String name, String mobile) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "ContactEntry{id=" + id + ", name=" + name + ", mobile=" + mobile + '}';
    }
}

// Stand-in for the chip vendor's Bluetooth-connect SDK class of this name (not served by any
// registry): a device the phone was connected to before, by name and address.
package com.jieli.bluetooth_connect.bean.history;

public class HistoryRecord {
    private final String name;
    private final String address;

    public HistoryRecord(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}

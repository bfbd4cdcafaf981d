// Stand-in for the chip vendor's Bluetooth-connect SDK option class that the renamed build calls
// v0.a (not served by any registry): the settings the classic/BLE pairer a1.l_2 is built with.
package v0;

import java.util.UUID;

public class a {
    private int connectWay;
    private boolean multiDevice;
    private boolean changeMtu;
    private int bleMtu = 20;
    private int scanMode;
    private boolean log;
    private UUID serviceUuid;
    private UUID writeUuid;
    private UUID notifyUuid;

    /** A default option set. */
    public static a a() {
        return new a();
    }

    /** Connect way: 0 is BLE. */
    public a F(int way) {
        this.connectWay = way;
        return this;
    }

    public int i() {
        return connectWay;
    }

    public a M(boolean multiDevice) {
        this.multiDevice = multiDevice;
        return this;
    }

    public a B(boolean changeMtu) {
        this.changeMtu = changeMtu;
        return this;
    }

    public a A(int mtu) {
        this.bleMtu = mtu;
        return this;
    }

    public a x(int scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public a G(boolean log) {
        this.log = log;
        return this;
    }

    public a y(UUID service, UUID write, UUID notify) {
        this.serviceUuid = service;
        this.writeUuid = write;
        this.notifyUuid = notify;
        return this;
    }

    public boolean isMultiDevice() {
        return multiDevice;
    }

    public boolean isChangeMtu() {
        return changeMtu;
    }

    public int getBleMtu() {
        return bleMtu;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public UUID getNotifyUuid() {
        return notifyUuid;
    }
}

// Stands in for a smartwatch near the phone: a Bluetooth LE device on Robolectric's Bluetooth
// shadows. It advertises under its product's name, accepts the connection the app's RxAndroidBle
// opens, offers the GATT service of the protocol it speaks, answers what the app writes, and can
// drop the link. The protocol (stack A's 0xAA frames: AaProtocol; a JL watch's RCSP beside them:
// RcspProtocol) is one part beside it.
package watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Watch {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A primary service with a write characteristic and a notifying one (with its CCC descriptor). */
    public static BluetoothGattService service(UUID uuid, UUID write, UUID notifying) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifying,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /** What the watch speaks over its GATT service. */
    public interface Protocol {
        /** The service with its characteristics, offered on each connection. */
        BluetoothGattService service();

        /** Every service it offers: service() unless the protocol offers more. */
        default List<BluetoothGattService> services() {
            return List.of(service());
        }

        /** Characteristics the app may subscribe to. */
        List<UUID> notifying();

        /** The app wrote data to characteristic (called on the watch's own thread). */
        void onWrite(Watch watch, UUID characteristic, byte[] data);

        /** The app read characteristic. */
        void onRead(Watch watch, UUID characteristic);
    }

    public final String name;
    public final String address;
    public final Protocol protocol;
    private final Context context;
    private final BluetoothDevice device;
    private final List<BluetoothGattService> services;
    /** The watch's radio: it answers one thing after another, apart from the phone's threads. */
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private volatile BluetoothGatt gatt;
    /** The connection the phone asked for while the watch was away, still being tried. */
    private volatile BluetoothGatt pending;
    private volatile BluetoothGattCallback app;
    private volatile boolean inRange = true;
    /** A link was made and its end not yet announced. */
    private volatile boolean linked;
    public final List<byte[]> written = new ArrayList<>();
    public volatile int connections;

    public Watch(Context context, String name, String address, Protocol protocol) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.address = address;
        this.protocol = protocol;
        this.services = protocol.services();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        advertise(adapter);
    }

    /**
     * The watch of a product of the server stand-in's catalogue (stubs/server/catalogue.json),
     * speaking the protocol of its platform.
     */
    public static Watch of(Context context, String product, String address) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8);
        JsonObject catalogue = JsonParser.parseString(text.replaceAll("(?m)^//.*$", "")).getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("appName").getAsString().equals(product)) continue;
            String platform = p.get("mainControlPlatform").getAsString();
            if (platform.equals("A")) return new Watch(context, product, address, new AaProtocol(address));
            if (platform.equals("JL")) return new Watch(context, product, address, new RcspProtocol(address));
            throw new IllegalArgumentException("no stand-in speaks platform " + platform + " yet");
        }
        throw new IllegalArgumentException("no product " + product + " in the catalogue");
    }

    /** Its advertisement: the name and the service, for each scan from now on. */
    private void advertise(BluetoothAdapter adapter) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        long uuid16 = (services.get(0).getUuid().getMostSignificantBits() >>> 32) & 0xFFFF;
        ad.write(new byte[]{3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 4);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ad.write(n.length + 1);
        ad.write(0x09);
        ad.write(n, 0, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -50, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * A new connection from the phone: offered the service, and connected while in range. Asked
     * for while away, it is made when the watch is back or, as Android gives up a direct
     * connection, fails after 30 s.
     */
    private void accept(BluetoothGatt newGatt) {
        if (!inRange) {
            pending = newGatt;
            radio.schedule(() -> {
                if (pending != newGatt || shadowOf(newGatt).isClosed()) return;
                pending = null;
                shadowOf(newGatt).getGattCallback().onConnectionStateChange(newGatt,
                        BluetoothGatt.GATT_CONNECTION_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED);
            }, 30, TimeUnit.SECONDS);
            return;
        }
        pending = null;
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        for (BluetoothGattService service : services) shadowOf(newGatt).addDiscoverableService(service);
        for (UUID uuid : protocol.notifying()) {
            shadowOf(newGatt).allowCharacteristicNotification(characteristic(uuid));
        }
        shadowOf(newGatt).setGattCallback(new Link(app));
        connections++;
        linked = true;
        shadowOf(newGatt).notifyConnection(address);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    public boolean isConnected() {
        BluetoothGatt g = gatt;
        return g != null && shadowOf(g).isConnected() && !shadowOf(g).isClosed();
    }

    /** Drops the link, as a watch that goes out of range; it takes the next connection again. */
    public void drop() {
        BluetoothGatt g = gatt;
        if (g != null && shadowOf(g).isConnected()) shadowOf(g).notifyDisconnection(address);
        else lost();
    }

    /** The link is down, whichever side ended it (an app that closed it unheard, too): the system's broadcast comes after the GATT client heard of it. */
    private void lost() {
        if (!linked) return;
        linked = false;
        radio.execute(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        });
    }

    /** Out of range (or switched off): the link drops and no connection is made until it is back. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        BluetoothGatt g = pending;
        if (!inRange) drop();
        else if (g != null && !shadowOf(g).isClosed()) accept(g);
    }

    /** Sends value on characteristic to the app (a notification), from the watch's thread. */
    public void notifyApp(UUID characteristic, byte[] value) {
        radio.execute(() -> {
            BluetoothGatt g = gatt;
            BluetoothGattCallback a = app;
            if (g == null || a == null || !isConnected()) return;
            BluetoothGattCharacteristic c = characteristic(characteristic);
            c.setValue(value.clone());
            a.onCharacteristicChanged(g, c);
        });
    }

    /** Sets what the app reads from characteristic next. */
    public void setValue(UUID characteristic, byte[] value) {
        characteristic(characteristic).setValue(value);
    }

    public byte[] getValue(UUID characteristic) {
        return characteristic(characteristic).getValue();
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getCharacteristic(uuid) != null) return service.getCharacteristic(uuid);
        }
        return null;
    }

    /** The app's callback seen through the watch: every write and read reaches the protocol. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_DISCONNECTED) lost();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] data = c.getValue().clone();
            UUID uuid = c.getUuid();
            synchronized (written) {
                written.add(data);
            }
            app.onCharacteristicWrite(g, c, status);
            radio.execute(() -> protocol.onWrite(Watch.this, uuid, data));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
            protocol.onRead(Watch.this, c.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}

package watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import app.contact.CommandThread;
import app.contact.ContactEntry;
import app.contact.ContactSyncTask;
import app.task.EmptyCallback;
import controller.DeviceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The watch-contacts job (ContactActivity through FunctionManager.setContacts and readContacts2)
 * rests on this: the contacts written to a JL watch are what is read back from it, names and
 * numbers in their slots, a name longer than the watch's field cut without breaking a character.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchContactsTest {

    @Test
    public void contactsWrittenToTheWatchAreReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("11:22:33:44:55:66");
        RcspWatch watch = new RcspWatch();
        DeviceController controller = new DeviceController(1) {
            @Override
            public BluetoothDevice getConnectedDevice() {
                return device;
            }

            @Override
            public boolean sendDataToDevice(BluetoothDevice d, byte[] data) {
                for (byte[] reply : watch.onWrite(data)) receiveDeviceData(d, reply);
                return true;
            }
        };
        List<ContactEntry> contacts = Arrays.asList(
                new ContactEntry((short) 0, "Anna", "+4930123456"),
                new ContactEntry((short) 1, "Ärztehaus Müller-Lüdenscheidt", "0800111222"));

        boolean[] written = new boolean[1];
        ContactSyncTask write = new ContactSyncTask(controller, "contact2sdk", contacts);
        write.setListener(new EmptyCallback() {
            @Override
            public void onFinish() {
                written[0] = true;
            }
        });
        write.start();
        write.join();
        waitFor(() -> written[0]);

        boolean[] read = new boolean[1];
        CommandThread reader = new CommandThread(controller, "readContacts");
        reader.setListener(new EmptyCallback() {
            @Override
            public void onFinish() {
                read[0] = true;
            }
        });
        reader.start();
        reader.join();
        waitFor(() -> read[0]);

        List<ContactEntry> back = reader.contactEntries;
        assertEquals(2, back.size());
        assertEquals("Anna", back.get(0).name);
        assertEquals("+4930123456", back.get(0).mobile);
        assertEquals(1, back.get(1).id);
        assertTrue("Ärztehaus Müller-Lüdenscheidt".startsWith(back.get(1).name));
        assertTrue(back.get(1).name.getBytes("UTF-8").length <= 20);
        assertEquals("0800111222", back.get(1).mobile);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.met());
    }
}

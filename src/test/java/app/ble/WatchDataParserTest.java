/*
 * Feeds byte frames to the shared WatchDataParser and checks, through a recording listener, which
 * callbacks come out when a frame is short, has an unknown type or is split across notifications.
 * frame() builds each frame with an eight-byte header whose third byte holds the payload length,
 * and join() glues two frames into one notification. The parser is a singleton, so the constructor
 * installs a fresh listener for each test instance, and heard keeps that test's callbacks in
 * arrival order.
 */
package app.ble;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The stack-A notification parser's error paths: a short frame, an unknown type, a split frame. */
public class WatchDataParserTest {
    private final List<String> heard = new ArrayList<>();
    private final WatchDataParser parser = WatchDataParser.getInstance();

    public WatchDataParserTest() {
        parser.setListener((WatchDataListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WatchDataListener.class}, (proxy, method, args) -> {
                    // Records each callback as its name plus its arguments, or the bare name for a
                    // call with none; deepToString prints a list argument as nested brackets, as
                    // in onIdsReceived[[1, 76]].
                    heard.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    return null;
                }));
    }

    private static byte[] frame(int type, int... payload) {
        // Bytes 3 to 7 stay zero, so frame(0x3C, 3, 0) is 10 bytes: 0xAA, 0x3C, 2, five zeros, 3,
        // 0.
        byte[] out = new byte[8 + payload.length];
        out[0] = (byte) 0xAA;
        out[1] = (byte) type;
        out[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) out[8 + i] = (byte) payload[i];
        return out;
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void aShortFrameIsDroppedAndTheNextWholeFrameStillHeard() {
        parser.parse(new byte[]{(byte) 0xAA, 0x3B, 2, 0});
        parser.parse(frame(0x3B, 1, 76));
        // A battery frame one byte short of its two values, and a heart record short of its samples.
        parser.parse(frame(0x3B, 1));
        parser.parse(frame(0x63, 0x10, 0, 0, 0, 70, 3, 71));
        assertEquals(Arrays.asList("onIdsReceived[[1, 76]]", "onHeartDataReceived[[]]"), heard);
    }

    @Test
    public void anUnknownTypeIsSkippedAndTheFramesAfterItHeard() {
        parser.parse(join(frame(0x7E, 1, 2, 3), frame(0x38, 1)));
        assertEquals(Arrays.asList("onIntReceived[1]"), heard);
    }

    @Test
    public void aFrameSplitOverNotificationsIsHeardOnceWhole() {
        // The two frames come to 10 + 9 = 19 bytes; cutting at 5 and 13 stops the first call
        // mid-header, lets the second finish the first frame and begin the next, and leaves the
        // third to finish that one.
        byte[] both = join(frame(0x3C, 3, 0), frame(0x3D, 1));
        parser.parse(Arrays.copyOfRange(both, 0, 5));
        assertEquals(0, heard.size());
        parser.parse(Arrays.copyOfRange(both, 5, 13));
        assertEquals(Arrays.asList("onProgress[3, 0]"), heard);
        parser.parse(Arrays.copyOfRange(both, 13, both.length));
        assertEquals(Arrays.asList("onProgress[3, 0]", "onStatusCode[1]"), heard);
    }
}

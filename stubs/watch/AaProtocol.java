// Stands in for the firmware of a stack-A watch: the app's own 0xAA protocol on GATT service 0x18E2
// (the app writes 2AE0 and, for dial files, 2AE3; the watch notifies on 2AE1 and is read on 2AE2),
// with the watch's own state: its clock, the user, the settings the app sent, battery, firmware
// version, Bluetooth mark and the records it holds; it shows the phone's notifications and calls,
// keeps the user's schedules and the dials (files and backgrounds) it is sent, rings when the phone
// looks for it, and sends its wearer's keys (find phone, music, camera) and records.
package watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Frames both ways: AA, type, payload length (2 bytes, little endian), 4 bytes of time or
 * F0 F0 F0 F0, payload. The watch answers a command by keeping the answer frame for 2AE2 and
 * notifying the 8-byte ready frame (AA, type, 00 00, F0 F0 F0 F0) on 2AE1; the app then reads
 * 2AE2, one answer per ready frame. What the watch starts itself (battery, find phone, keys, a
 * measurement) it notifies on 2AE1, at most NOTIFY_MAX bytes a notification: a longer frame goes
 * in several.
 */
public class AaProtocol implements Watch.Protocol {
    public static final UUID SERVICE = uuid(0x18E2);
    public static final UUID WRITE = uuid(0x2AE0);
    public static final UUID NOTIFY = uuid(0x2AE1);
    public static final UUID READ = uuid(0x2AE2);
    public static final UUID WRITE_FILE = uuid(0x2AE3);

    public static final int TIME = 0x30, USER = 0x31, UPDATE_DATA = 0x32, FIND = 0x38, LANGUAGE = 0x39,
            BATTERY = 0x3B, UNIT = 0x41, TIME_STYLE = 0x44, FIRMWARE = 0x57, BT_MARK = 0x5C, TARGET = 0x5B,
            DIAL_BACKGROUND = 0x09, DIAL_ANSWER = 0x55, BACKGROUND_ANSWER = 0x56;

    private final byte[] mac;
    /** The watch's clock: the phone's time when it was last set, and when that was (ms). */
    private long setAt = -1, setTo;
    private TimeZone zone = TimeZone.getDefault();
    /** Last payload of each setting the app sent (language, units, auto measuring, weather, ...). */
    public final Map<Integer, byte[]> settings = new LinkedHashMap<>();
    public int height, weight, sex, age, stepsGoal, calorieGoal, sleepGoal;
    public volatile int battery = 76;
    public volatile boolean charging;
    public String firmware = "1.0.7";
    public int btMark;
    /** Records the watch holds, by data type (0x60 step details ... 0x68 workouts), as payloads. */
    public final Map<Integer, byte[]> records = new LinkedHashMap<>();
    /** Dial files by clock number, dial backgrounds by clock number, and the dial shown. */
    public final Map<Integer, byte[]> dials = new LinkedHashMap<>(), backgrounds = new LinkedHashMap<>();
    public volatile int currentDial = -1;
    private final Deque<byte[]> answers = new ArrayDeque<>();
    private Watch watch;

    public static final int PHONE_NOTIFY = 0x35, PHONE_CALL = 0x49, SCHEDULES_CHANGED = 0x3F, ADD_SCHEDULE = 0x52,
            DELETE_SCHEDULE = 0x53, EDIT_SCHEDULE = 0x54, SCHEDULES = 0x55, MUSIC = 0x3C, CAMERA = 0x3D,
            STEP_DETAILS = 0x60, STEPS = 0x61, SLEEP = 0x62, HEART = 0x63, SPO2 = 0x64, PRESSURE = 0x65,
            TEMPERATURE = 0x66, ECG = 0x67, WORKOUT = 0x68;
    /** The longest notification (the default ATT payload; the stand-in asks for no more). */
    public static final int NOTIFY_MAX = 20;
    /** What the watch showed: "category|title|text" of a notification, "call|number|name" of a call. */
    public final List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** How often the phone made the watch ring (find watch). */
    public volatile int rings;
    /** The user's schedules on the watch, by index: type, time (epoch s, 4 bytes), text (UTF-8). */
    public final Map<Integer, byte[]> schedules = new java.util.TreeMap<>();

    public AaProtocol(String address) {
        mac = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
        wear();
    }

    private static UUID uuid(int short16) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", short16));
    }

    @Override
    public BluetoothGattService service() {
        BluetoothGattService service = Watch.service(SERVICE, WRITE, NOTIFY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        read.setValue(new byte[0]);
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_FILE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    @Override
    public List<UUID> notifying() {
        return List.of(NOTIFY);
    }

    /** The watch's clock now, or -1 before the app set it. */
    public synchronized long time() {
        return setAt < 0 ? -1 : setTo + (System.currentTimeMillis() - setAt);
    }

    @Override
    public void onWrite(Watch watch, UUID characteristic, byte[] data) {
        this.watch = watch;
        if (data.length < 8 || (data[0] & 0xFF) != 0xAA) return;
        if (characteristic.equals(WRITE_FILE)) {
            dialFile(data[1] & 0xFF, Arrays.copyOfRange(data, 8, Math.min(data.length, 8 + u(data, 2, 2))));
            return;
        }
        if (!characteristic.equals(WRITE)) return;
        int type = data[1] & 0xFF;
        int len = u(data, 2, 2);
        byte[] p = Arrays.copyOfRange(data, 8, Math.min(data.length, 8 + len));
        switch (type) {
            case TIME:
                setClock(p);
                // On each time sync the watch reports its battery.
                sendBattery();
                break;
            case USER:
                if (p.length >= 12) {
                    height = p[0] & 0xFF;
                    weight = p[1] & 0xFF;
                    sex = p[2] & 0xFF;
                    age = p[3] & 0xFF;
                    stepsGoal = u(p, 4, 4);
                    calorieGoal = u(p, 8, 2);
                    sleepGoal = u(p, 10, 2);
                }
                break;
            case TARGET:
                if (p.length >= 6) {
                    stepsGoal = u(p, 0, 4);
                    calorieGoal = u(p, 4, 2);
                }
                break;
            case FIRMWARE:
                answer(FIRMWARE, firmware.getBytes(StandardCharsets.US_ASCII));
                break;
            case BT_MARK:
                answer(BT_MARK, new byte[]{(byte) btMark});
                break;
            case DIAL_BACKGROUND:
                dialBackground(p);
                break;
            case UPDATE_DATA: {
                ByteArrayOutputStream index = new ByteArrayOutputStream();
                index.write(mac, 0, 6);
                synchronized (records) {
                    for (int t : records.keySet()) index.write(t);
                }
                answer(UPDATE_DATA, index.toByteArray());
                break;
            }
            case FIND:
                if (p.length > 0 && p[0] == 1) {
                    rings++;
                    System.out.println("[watch] " + watch.name + " rings");
                }
                break;
            case PHONE_NOTIFY:
            case PHONE_CALL:
                show(type, p);
                break;
            case SCHEDULES:
            case ADD_SCHEDULE:
            case DELETE_SCHEDULE:
            case EDIT_SCHEDULE:
                schedule(type, p);
                break;
            default:
                byte[] record;
                synchronized (records) {
                    record = records.remove(type);
                }
                if (record != null) answer(type, record);
                else settings.put(type, p);
        }
    }

    private synchronized void setClock(byte[] p) {
        if (p.length < 12) return;
        zone = new java.util.SimpleTimeZone(u(p, 8, 4) * 1000, "watch");
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(u(p, 0, 2), (p[2] & 0xFF) - 1, p[3] & 0xFF, p[4] & 0xFF, p[5] & 0xFF, p[6] & 0xFF);
        setTo = c.getTimeInMillis();
        setAt = System.currentTimeMillis();
    }

    /** The battery the watch reports; sent at once while connected. */
    public void setBattery(int level, boolean charging) {
        this.battery = level;
        this.charging = charging;
        if (watch != null) sendBattery();
    }

    private void sendBattery() {
        watch.notifyApp(NOTIFY, frame(BATTERY, new byte[]{(byte) (charging ? 1 : 0), (byte) battery}));
    }

    /** A notification (category, title length, title, text) or a call (number length, number, name). */
    private void show(int type, byte[] p) {
        if (p.length < 2) return;
        int n = Math.min(p[type == PHONE_NOTIFY ? 1 : 0] & 0xFF, p.length - (type == PHONE_NOTIFY ? 2 : 1));
        int at = type == PHONE_NOTIFY ? 2 : 1;
        String first = new String(p, at, n, StandardCharsets.UTF_8);
        String second = new String(p, at + n, p.length - at - n, StandardCharsets.UTF_8);
        shown.add((type == PHONE_NOTIFY ? String.valueOf(p[0]) : "call") + "|" + first + "|" + second);
    }

    /**
     * The schedule commands: read (the list, each as index, type, time, text length, text, then
     * the end marker 0x3F 0: nothing more to read), add, delete, edit (index, type, time, text;
     * answered with type and status 1).
     */
    private void schedule(int command, byte[] p) {
        synchronized (schedules) {
            if (command == SCHEDULES) {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                for (Map.Entry<Integer, byte[]> e : schedules.entrySet()) {
                    byte[] s = e.getValue();
                    list.write(e.getKey());
                    list.write(s, 0, 5);
                    list.write(s.length - 5);
                    list.write(s, 5, s.length - 5);
                }
                answer(SCHEDULES, list.toByteArray());
                answer(SCHEDULES_CHANGED, new byte[]{0});
                return;
            }
            if (p.length < 6) return;
            if (command == DELETE_SCHEDULE) schedules.remove(p[0] & 0xFF);
            else schedules.put(p[0] & 0xFF, Arrays.copyOfRange(p, 1, p.length));
        }
        answer(command, new byte[]{p[1], 1});
    }

    /** What the sensors took today (see wear); hourly steps by hour of the day. */
    public int stepsToday, heartAverage, spo2, systolic, diastolic, temperature;
    public final int[] hourly = new int[24];

    /**
     * The wearer's day until now, as the sensors took it, kept until the app reads it: today's
     * steps hour by hour (as step details, distance in metres, and as the day's record, distance
     * in decimetres; calories in cal), last night's sleep, a heart-rate, SpO2, blood-pressure and
     * temperature reading, an ECG and a workout of this hour.
     */
    public final void wear() {
        Calendar c = Calendar.getInstance(zone);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int day = (int) (c.getTimeInMillis() / 1000), now = day + hour * 3600;
        java.util.Random sensor = new java.util.Random(day + mac[5]);
        ByteArrayOutputStream details = new ByteArrayOutputStream(), steps = new ByteArrayOutputStream();
        stepsToday = 0;
        for (int h = 0; h <= hour; h++) stepsToday += hourly[h] = 100 + sensor.nextInt(900);
        for (ByteArrayOutputStream r : new ByteArrayOutputStream[]{details, steps}) {
            le(r, day, 4);
            le(r, stepsToday, 4);
            le(r, stepsToday * 7 / (r == details ? 10 : 1), 4);
            le(r, stepsToday * 40, 4);
        }
        details.write(hour + 1);
        for (int h = 0; h < 24; h++) {
            if (h <= hour) details.write(h);
            if (h <= hour) le(details, hourly[h], 2);
            le(steps, hourly[h], 2);
        }
        ByteArrayOutputStream sleep = new ByteArrayOutputStream(), heart = new ByteArrayOutputStream(),
                workout = new ByteArrayOutputStream();
        le(sleep, day, 4);
        sleep.write(23);
        sleep.write(sensor.nextInt(60));
        sleep.write(3);
        for (int state : new int[]{1, 2, 1}) {
            le(sleep, 60 + sensor.nextInt(120), 2);
            sleep.write(state);
        }
        int[] beats = new int[6];
        heartAverage = 0;
        for (int i = 0; i < beats.length; i++) heartAverage += beats[i] = 60 + sensor.nextInt(40);
        heartAverage /= beats.length;
        le(heart, now, 4);
        heart.write(heartAverage);
        heart.write(beats.length);
        for (int b : beats) heart.write(b);
        spo2 = 94 + sensor.nextInt(6);
        systolic = 105 + sensor.nextInt(30);
        diastolic = 65 + sensor.nextInt(20);
        temperature = 360 + sensor.nextInt(10);
        workout.write(0);
        le(workout, now, 4);
        for (int v : new int[]{1200 + sensor.nextInt(1200), 3000 + sensor.nextInt(2000), 150000, 3600}) le(workout, v, 4);
        workout.write(heartAverage + 40);
        synchronized (records) {
            records.put(STEP_DETAILS, details.toByteArray());
            records.put(STEPS, steps.toByteArray());
            records.put(SLEEP, sleep.toByteArray());
            records.put(HEART, heart.toByteArray());
            records.put(SPO2, reading(now, spo2, 1));
            records.put(PRESSURE, reading(now, systolic | diastolic << 8, 2));
            records.put(TEMPERATURE, reading(now, temperature, 2));
            records.put(ECG, ecg(now, sensor));
            records.put(WORKOUT, workout.toByteArray());
        }
    }

    /** An ECG the wearer takes now, sent at once (in several notifications). */
    public byte[] measureEcg() {
        byte[] ecg = ecg((int) (System.currentTimeMillis() / 1000), new java.util.Random());
        push(ECG, ecg);
        return ecg;
    }

    /** time, 48 samples (2 bytes each, signed): a beat every 12 samples. */
    private static byte[] ecg(int time, java.util.Random sensor) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        le(r, time, 4);
        le(r, 48, 2);
        for (int i = 0; i < 48; i++) le(r, i % 12 == 3 ? 400 + sensor.nextInt(100) : i % 12 == 4 ? -120 : sensor.nextInt(30), 2);
        return r.toByteArray();
    }

    private static byte[] reading(int time, int value, int size) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        le(r, time, 4);
        le(r, value, size);
        return r.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int size) {
        for (int i = 0; i < size; i++) out.write(value >> (8 * i));
    }

    /** The wearer looks for the phone (true) or has found it (false). */
    public void findPhone(boolean find) {
        push(FIND, new byte[]{(byte) (find ? 1 : 0)});
    }

    /** A music key: 0 pause, 1 play, 2 previous, 3 next, 4 volume (in percent). */
    public void musicKey(int action, int volume) {
        push(MUSIC, new byte[]{(byte) action, (byte) volume});
    }

    /** The camera remote: 1 opens the phone's camera, 2 shoots, 0 closes it. */
    public void camera(int action) {
        push(CAMERA, new byte[]{(byte) action});
    }

    /** Sends a frame the watch starts itself, in notifications of at most NOTIFY_MAX bytes. */
    public void push(int type, byte[] payload) {
        byte[] frame = frame(type, payload);
        for (int at = 0; at < frame.length; at += NOTIFY_MAX) {
            watch.notifyApp(NOTIFY, Arrays.copyOfRange(frame, at, Math.min(frame.length, at + NOTIFY_MAX)));
        }
    }

    /** Keeps the answer for 2AE2 and notifies the ready frame. */
    private void answer(int type, byte[] payload) {
        synchronized (answers) {
            answers.add(frame(type, payload));
            if (answers.size() == 1) watch.setValue(READ, answers.peek());
        }
        watch.notifyApp(NOTIFY, new byte[]{(byte) 0xAA, (byte) type, 0, 0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0});
    }

    // ------------------------------------------------------------------ dials

    private ByteArrayOutputStream dialIn, backgroundIn;
    private int dialClock, backgroundClock, chunks;

    /**
     * A dial file on 2AE3: start (3, or 6 after a background: clock, 0), chunks (4 / 7: address
     * (4), chunk number (2), clock, data), end (5 / 8). The watch answers the start (3, from chunk
     * 0), each hundredth chunk (0: the next hundred), the end (1: kept and shown).
     */
    private void dialFile(int type, byte[] p) {
        if ((type == 3 || type == 6) && p.length > 0) {
            dialIn = new ByteArrayOutputStream();
            dialClock = p[0] & 0xFF;
            chunks = 0;
            acknowledge(DIAL_ANSWER, 3, 0);
        } else if ((type == 4 || type == 7) && dialIn != null && p.length >= 7) {
            dialIn.write(p, 7, p.length - 7);
            if (++chunks % 100 == 0) acknowledge(DIAL_ANSWER, 0, u(p, 4, 2) + 1);
        } else if ((type == 5 || type == 8) && dialIn != null) {
            // It writes the file to its flash before it answers.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (dials) {
                dials.put(dialClock, dialIn.toByteArray());
            }
            currentDial = dialClock;
            dialIn = null;
            acknowledge(DIAL_ANSWER, 1, 0);
        }
    }

    /**
     * A dial background (frame 0x09): start (0, clock, index, count (2)), chunks (1, number (2),
     * up to 128 bytes), end (2, clock). The watch answers the start (3), each chunk (0: the next),
     * the end (1: kept).
     */
    private void dialBackground(byte[] p) {
        if (p.length == 0) return;
        if (p[0] == 0 && p.length > 1) {
            backgroundIn = new ByteArrayOutputStream();
            backgroundClock = p[1] & 0xFF;
            acknowledge(BACKGROUND_ANSWER, 3, 0);
        } else if (p[0] == 1 && backgroundIn != null && p.length >= 3) {
            backgroundIn.write(p, 3, p.length - 3);
            acknowledge(BACKGROUND_ANSWER, 0, 0);
        } else if (p[0] == 2 && backgroundIn != null) {
            synchronized (backgrounds) {
                backgrounds.put(backgroundClock, backgroundIn.toByteArray());
            }
            backgroundIn = null;
            acknowledge(BACKGROUND_ANSWER, 1, 0);
        }
    }

    /** A transfer answer (kind, command, page (2)) kept for 2AE2, announced by the ready frame. */
    private void acknowledge(int kind, int command, int page) {
        synchronized (answers) {
            answers.add(new byte[]{(byte) 0xAA, (byte) kind, (byte) command, (byte) page, (byte) (page >> 8), 0, 0, 0});
            if (answers.size() == 1) watch.setValue(READ, answers.peek());
        }
        watch.notifyApp(NOTIFY, new byte[]{(byte) 0xAA, (byte) kind, 0, 0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0});
    }

    @Override
    public void onRead(Watch watch, UUID characteristic) {
        if (!characteristic.equals(READ)) return;
        synchronized (answers) {
            answers.poll();
            watch.setValue(READ, answers.isEmpty() ? new byte[0] : answers.peek());
        }
    }

    static byte[] frame(int type, byte[] payload) {
        byte[] out = new byte[8 + payload.length];
        out[0] = (byte) 0xAA;
        out[1] = (byte) type;
        out[2] = (byte) payload.length;
        out[3] = (byte) (payload.length >> 8);
        int now = (int) (System.currentTimeMillis() / 1000);
        for (int i = 0; i < 4; i++) out[4 + i] = (byte) (now >> (8 * i));
        System.arraycopy(payload, 0, out, 8, payload.length);
        return out;
    }

    static int u(byte[] p, int at, int size) {
        int v = 0;
        for (int i = 0; i < size && at + i < p.length; i++) v |= (p[at + i] & 0xFF) << (8 * i);
        return v;
    }
}

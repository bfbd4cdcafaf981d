package app.ble;

import com.norsavo.blewatch.base.Model.BleStepModel;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device.SportSyncCommand;
import app.ota.OrderSource;

/**
 * Decodes what the watch sends in the 0xAA protocol (frame: see CommandBuilder) and hands it to
 * the WatchDataListener of the active link. Numbers are little endian, times epoch seconds
 * (4 bytes). Payload per frame type:
 * <ul>
 * <li>0x31 user info: height, weight, sex, age, steps goal (4), calorie goal (2), sleep goal (2)</li>
 * <li>0x32 data index: MAC (6), then one data type per byte, read one by one afterwards</li>
 * <li>0x38 find phone: 1 find, 0 stop; 0x3B battery: charging (0/1), level;
 * 0x3C music: action (0 pause, 1 play, 2 previous, 3 next, 4 volume), volume;
 * 0x3D camera: 1 open, 0 close, else shoot; 0x3E pair request: MAC (6);
 * 0x3F schedules changed on the watch: 1 read them again, 0 not</li>
 * <li>0x52/0x53/0x54 schedule added/deleted/edited: type, status; 0x55 schedules: per schedule
 * index, type, time, text length, text (UTF-8)</li>
 * <li>0x57 firmware version (ASCII); 0x5C Bluetooth mark (1 byte)</li>
 * <li>0x59 sport sync, 0x5A sport state answer, 0x80 sport state from the watch: type, state
 * (, report)</li>
 * <li>0x60 step details: per day time, steps (4), distance (4), calorie (4), n, n x (hour, steps (2))</li>
 * <li>0x61 steps: per record time, steps (4), distance (4), calorie (4), 24 x hourly steps (2)</li>
 * <li>0x62 sleep: per night time, start hour, start minute, n, n x (minutes (2), state: 2 deep, 1 light)</li>
 * <li>0x63 heart rate: per record time, average, n, n x value</li>
 * <li>0x64 SpO2: per record time, value; 0x65 blood pressure: per record time, systolic, diastolic;
 * 0x66 temperature: per record time, value (2, 0.1 degC)</li>
 * <li>0x67 ECG: per record time, n (2), n x sample (2, signed)</li>
 * <li>0x68 workout: per record type, time, duration s (4), distance m (4), calorie (4), steps (4),
 * average heart rate</li>
 * </ul>
 * Eight-byte frames with 0x55 / 0x56 in byte 1 are the watch's answers during a dial transfer:
 * command and page number (2) of the dial file, or command of the background.
 */
public final class WatchDataParser {
    private static final WatchDataParser INSTANCE = new WatchDataParser();
    private WatchDataListener listener;

    private WatchDataParser() {
    }

    public static WatchDataParser getInstance() {
        return INSTANCE;
    }

    public void setListener(WatchDataListener listener) {
        this.listener = listener;
    }

    /** The start of a frame whose rest comes in the next notification. */
    private byte[] pending;

    /**
     * One notification: a dial-transfer answer, or one or more 0xAA frames. A frame that runs past
     * the end of the notification is kept and completed by the notifications that follow, unless
     * the next one is a whole frame itself (the kept start was cut short); bytes that start no
     * frame are dropped.
     */
    public synchronized void parse(byte[] data) {
        if (data == null || data.length == 0) return;
        if (pending == null && data.length == 8 && (data[1] == (byte) 0x55 || data[1] == (byte) 0x56)) {
            handleFrame(data);
            return;
        }
        boolean whole = data.length >= 8 && data[0] == (byte) 0xAA && 8 + u(data, 2, 2) == data.length;
        if (pending != null && !whole) {
            byte[] joined = new byte[pending.length + data.length];
            System.arraycopy(pending, 0, joined, 0, pending.length);
            System.arraycopy(data, 0, joined, pending.length, data.length);
            data = joined;
        }
        pending = null;
        int at = 0;
        while (at < data.length && data[at] == (byte) 0xAA) {
            if (at + 8 > data.length || at + 8 + u(data, at + 2, 2) > data.length) {
                pending = java.util.Arrays.copyOfRange(data, at, data.length);
                return;
            }
            int type = data[at + 1] & 0xFF;
            int len = u(data, at + 2, 2);
            int ts = u(data, at + 4, 4);
            byte[] payload = new byte[len];
            System.arraycopy(data, at + 8, payload, 0, len);
            at += 8 + len;
            handlePacket(type, payload, ts, at >= data.length);
        }
    }

    public void handleFrame(byte[] frame) {
        WatchDataListener l = listener;
        if (l == null || frame == null || frame.length < 8) return;
        if (frame[1] == (byte) 0x55) {
            l.onValuesReceived(frame[2] & 0xFF, u(frame, 3, 2));
        } else if (frame[1] == (byte) 0x56) {
            l.onCountReceived(frame[2] & 0xFF);
        }
    }

    public void handlePacket(int type, byte[] p, int timeStamp, boolean tail) {
        WatchDataListener l = listener;
        if (l == null || p == null) return;
        switch (type) {
            case 0x31: {
                if (p.length < 12) return;
                UserModel user = new UserModel();
                user.height = p[0] & 0xFF;
                user.weight = p[1] & 0xFF;
                user.sex = p[2] & 0xFF;
                user.stepsPlan = u(p, 4, 4);
                user.caloriePlan = u(p, 8, 2);
                user.sleepPlan = u(p, 10, 2);
                l.onUserInfoReceived(user);
                break;
            }
            case 0x32: {
                if (p.length < 6) return;
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 6; i < p.length; i++) list.add(p[i] & 0xFF);
                l.onListReceived(mac(p, 0), list);
                break;
            }
            case 0x38:
                if (p.length > 0) l.onIntReceived(p[0] & 0xFF);
                break;
            case 0x3B:
                if (p.length > 1) l.onIdsReceived(p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x3C:
                if (p.length > 1) l.onProgress(p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x3D:
                if (p.length > 0) l.onStatusCode(p[0] & 0xFF);
                break;
            case 0x3E:
                if (p.length >= 6) l.onNameReceived(mac(p, 0));
                break;
            case 0x3F:
                if (p.length > 0) l.onSettingChanged(p[0] != 0);
                break;
            case 0x52:
            case 0x53:
            case 0x54:
                if (p.length > 1) l.onOtaProgress(p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x55: {
                ArrayList<ScheduleData> list = new ArrayList<>();
                int at = 0;
                while (at + 7 <= p.length) {
                    ScheduleData s = new ScheduleData();
                    s.index = p[at] & 0xFF;
                    s.type = p[at + 1] & 0xFF;
                    s.time = u(p, at + 2, 4) & 0xFFFFFFFFL;
                    int n = Math.min(p[at + 6] & 0xFF, p.length - at - 7);
                    s.msg = new String(p, at + 7, n, StandardCharsets.UTF_8);
                    list.add(s);
                    at += 7 + n;
                }
                l.onScheduleDataReceived(list);
                break;
            }
            case 0x57:
                l.onVersionReceived(new String(p, StandardCharsets.US_ASCII).trim());
                break;
            case 0x5C:
                if (p.length > 0) l.onDataCount(p[0] & 0xFF);
                break;
            case 0x59:
                if (p.length > 1) l.onDialStatus(OrderSource.ORDER_FROM_WATCH, p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x5A:
                if (p.length > 1) l.onOtaStatus(OrderSource.ORDER_FROM_WATCH, p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x60:
                l.onStepDetailsReceived(stepDetails(p));
                break;
            case 0x61:
                l.onStepDataReceived(steps(p));
                break;
            case 0x62:
                l.onSleepDataReceived(sleeps(p));
                break;
            case 0x63:
                l.onHeartDataReceived(hearts(p));
                break;
            case 0x64: {
                ArrayList<BloodOxygenData> list = new ArrayList<>();
                for (int at = 0; at + 5 <= p.length; at += 5) list.add(new BloodOxygenData(time(p, at), p[at + 4] & 0xFF));
                l.onBloodOxygenReceived(list);
                break;
            }
            case 0x65: {
                CopyOnWriteArrayList<BloodPressureData> list = new CopyOnWriteArrayList<>();
                for (int at = 0; at + 6 <= p.length; at += 6) {
                    BloodPressureData d = new BloodPressureData();
                    d.time = time(p, at);
                    d.sbpDate = p[at + 4] & 0xFF;
                    d.dbpDate = p[at + 5] & 0xFF;
                    list.add(d);
                }
                l.onBloodPressureReceived(list);
                break;
            }
            case 0x66: {
                ArrayList<BodyHeatData> list = new ArrayList<>();
                for (int at = 0; at + 6 <= p.length; at += 6) list.add(new BodyHeatData(time(p, at), u(p, at + 4, 2)));
                l.onBodyHeatDataReceived(list);
                break;
            }
            case 0x67:
                l.onEcgDataReceived(ecgs(p));
                break;
            case 0x68:
                l.onSportDataReceived(sports(p));
                break;
            default:
                if (type == SportSyncCommand.SYNC_SPORT_STATUS_FROM_WATCH.getValue()) {
                    if (p.length == 2) l.onSportUiUpdate(p[0] & 0xFF, p[1] & 0xFF);
                    else if (p.length > 2) l.onSportUiUpdate(p[0] & 0xFF, p[1] & 0xFF, p[2] & 0xFF);
                }
        }
    }

    private static ArrayList<BleStepModel> stepDetails(byte[] p) {
        ArrayList<BleStepModel> list = new ArrayList<>();
        int at = 0;
        while (at + 17 <= p.length) {
            int n = p[at + 16] & 0xFF;
            if (at + 17 + n * 3 > p.length) break;
            HashMap<Integer, Integer> hours = new HashMap<>();
            for (int i = 0; i < n; i++) hours.put(p[at + 17 + i * 3] & 0xFF, u(p, at + 18 + i * 3, 2));
            list.add(new BleStepModel(u(p, at + 4, 4), u(p, at + 8, 4), u(p, at + 12, 4), time(p, at), hours));
            at += 17 + n * 3;
        }
        return list;
    }

    private static ArrayList<StepData> steps(byte[] p) {
        ArrayList<StepData> list = new ArrayList<>();
        for (int at = 0; at + 64 <= p.length; at += 64) {
            StringBuilder hours = new StringBuilder();
            for (int h = 0; h < 24; h++) {
                if (h > 0) hours.append(',');
                hours.append(u(p, at + 16 + h * 2, 2));
            }
            list.add(new StepData(time(p, at), u(p, at + 4, 4), u(p, at + 8, 4), u(p, at + 12, 4), hours.toString()));
        }
        return list;
    }

    private static ArrayList<SleepData> sleeps(byte[] p) {
        ArrayList<SleepData> list = new ArrayList<>();
        int at = 0;
        while (at + 7 <= p.length) {
            int n = p[at + 6] & 0xFF;
            if (at + 7 + n * 3 > p.length) break;
            SleepData d = new SleepData();
            d.time = time(p, at);
            StringBuilder items = new StringBuilder(String.format(Locale.ENGLISH, "%02d:%02d", p[at + 4] & 0xFF, p[at + 5] & 0xFF));
            for (int i = 0; i < n; i++) {
                int minutes = u(p, at + 7 + i * 3, 2);
                int state = p[at + 9 + i * 3] & 0xFF;
                if (state == 2) d.deepTime += minutes;
                else d.lightTime += minutes;
                items.append(',').append(minutes).append(':').append(state);
            }
            d.dataForHour = items.toString();
            list.add(d);
            at += 7 + n * 3;
        }
        return list;
    }

    private static ArrayList<HeartData> hearts(byte[] p) {
        ArrayList<HeartData> list = new ArrayList<>();
        int at = 0;
        while (at + 6 <= p.length) {
            int n = p[at + 5] & 0xFF;
            if (at + 6 + n > p.length) break;
            HeartData d = new HeartData();
            d.time = time(p, at);
            d.averageHeart = p[at + 4] & 0xFF;
            d.heartArray = join(p, at + 6, n, 1);
            list.add(d);
            at += 6 + n;
        }
        return list;
    }

    private static CopyOnWriteArrayList<EcgData> ecgs(byte[] p) {
        CopyOnWriteArrayList<EcgData> list = new CopyOnWriteArrayList<>();
        int at = 0;
        while (at + 6 <= p.length) {
            int n = u(p, at + 4, 2);
            if (at + 6 + n * 2 > p.length) break;
            EcgData d = new EcgData();
            d.time = time(p, at);
            d.heart = join(p, at + 6, n, 2);
            list.add(d);
            at += 6 + n * 2;
        }
        return list;
    }

    private static ArrayList<SportData> sports(byte[] p) {
        ArrayList<SportData> list = new ArrayList<>();
        for (int at = 0; at + 22 <= p.length; at += 22) {
            SportData d = new SportData();
            d.type = p[at] & 0xFF;
            d.time = time(p, at + 1);
            d.sportTime = u(p, at + 5, 4);
            d.distance = u(p, at + 9, 4);
            d.calorie = u(p, at + 13, 4);
            d.step = u(p, at + 17, 4);
            d.heart = p[at + 21] & 0xFF;
            list.add(d);
        }
        return list;
    }

    /** n values of size 1 (unsigned) or 2 (signed) bytes, comma separated. */
    private static String join(byte[] p, int at, int n, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(',');
            sb.append(size == 1 ? p[at + i] & 0xFF : (short) u(p, at + i * 2, 2));
        }
        return sb.toString();
    }

    private static String mac(byte[] p, int at) {
        return String.format(Locale.ENGLISH, "%02X:%02X:%02X:%02X:%02X:%02X",
                p[at], p[at + 1], p[at + 2], p[at + 3], p[at + 4], p[at + 5]);
    }

    private static long time(byte[] p, int at) {
        return u(p, at, 4) & 0xFFFFFFFFL;
    }

    private static int u(byte[] p, int at, int size) {
        int v = 0;
        for (int i = 0; i < size; i++) v |= (p[at + i] & 0xFF) << (8 * i);
        return v;
    }
}

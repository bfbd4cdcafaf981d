/*
 * Date and time helpers for pickers, sleep-day grouping and formatting, plus byte helpers for
 * splitting, hex and binary text. Methods that take a long treat it as seconds since the epoch and
 * multiply by 1000 for Calendar or Date. They work in the device's default time zone. Most
 * formatters fix the English locale so digits stay Western. Picker list builders return
 * zero-padded strings. sendInChunks splits data into pieces sized by the mutable static chunkSize.
 */
package app.prefs;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.norsavo.blewatch.base.Util.Dt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import transfer.ChunkListener;

public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Read on every sendInChunks call, so changing it affects all later calls. It must be above
     * zero, or the division in sendInChunks throws.
     */
    public static int chunkSize = 500;

    public static ArrayList<String> buildYearList() {
        // Builds one entry for each year from 1930 up to and including the current year, so a
        // current year Y gives Y - 1929 entries.
        int cyear = Integer.valueOf(currentYear());
        ArrayList<String> years = new ArrayList<String>();
        for (int i = 0; i <= cyear - 1930; i++) {
            String value = String.format(Locale.ENGLISH, "%4d", 1930 + i);
            years.add(value);
        }
        return years;
    }

    public static String currentYear() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return format.format(new Date());
    }

    public static ArrayList<String> buildDayList(int year, int month) {
        ArrayList<String> days = new ArrayList<String>();
        int maxDay = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxDay = 31;
                break;
            case 2://注意二月份闰年问题
                // February has 29 days when the year divides by 4, and 28 otherwise. A month
                // outside 1 to 12 leaves maxDay at 0, which gives an empty list.
                maxDay = (year % 4) == 0 ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                maxDay = 30;
                break;
            default:
                break;
        }
        for (int i = 0; i < maxDay; ) {
            // The pre-increment makes the values run from "01" to the last day, not from "00".
            String value = String.format(Locale.ENGLISH, "%02d", ++i);
            days.add(value);
        }
        return days;
    }

    public static ArrayList<String> buildMonthList() {
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 0; i < 12; ) {
            String value = String.format(Locale.ENGLISH, "%02d", ++i);
            months.add(value);
        }
        return months;
    }

    public static int unsignedValue(byte b) {
        // Masking removes the sign, so byte -16 becomes 240.
        return (b & 0xff);
    }

    /**
     * A time at or after 21:00 counts toward the next day. For example, 22:30 returns the next
     * day's midnight, while 20:59 returns the same day's midnight. The result is in seconds.
     */
    public static long getSleepDayStart(long timeInSecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSecond * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (hour >= 21) {
            return calendar.getTimeInMillis() / 1000 + 60 * 60 * 24;
        } else {
            return calendar.getTimeInMillis() / 1000;
        }
    }

    public static int getTimezoneOffsetMinutes() {
        TimeZone mTimeZone = TimeZone.getDefault();
        int thisOffset = mTimeZone.getOffset(System.currentTimeMillis());
        // The offset includes daylight saving in effect now. Integer division truncates, so
        // UTC+5:30 gives 330.
        int min = (thisOffset / 60000);
        return min;
    }

    public static String getTimezoneOffsetText() {
        TimeZone mTimeZone = TimeZone.getDefault();
        int thisOffset = mTimeZone.getOffset(System.currentTimeMillis());
        int min = (thisOffset / 60000);
        return String.format(Locale.ENGLISH, "%d", min);
    }

    public static String padTwoDigits(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * If secondString is not a number, the current time is formatted instead.
     */
    public static String formatSecondsString(String secondString, String format) {
        long timeInMillis = Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
        try {
            timeInMillis = Long.parseLong(secondString) * 1000;
        } catch (Exception e) {
            Dt.d("getStringDateFromSecond e = " + e.getMessage());
        }
        Date date = new Date(timeInMillis);
        SimpleDateFormat simple = new SimpleDateFormat(format, Locale.ENGLISH);
        return simple.format(date);
    }

    public static int getHourOfDay(long current) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int parseTimeToMinutes(String time) {
        // Expects "H:mm" text, so "21:30" gives 21 * 60 + 30 = 1290. Text without a colon makes
        // substring throw.
        int colonIndex = time.indexOf(':');
        int hour = Integer.valueOf(time.substring(0, colonIndex));
        int minute = Integer.valueOf(time.substring(colonIndex + 1));
        return hour * 60 + minute;
    }

    public static String normalizeDateString(String data) {
        // The input must hold a date and a start time separated by '|', or parts[1] throws.
        String[] parts = data.split("\\|");
        String sleepDate = parts[0];
        String startTime = parts[1];
        int minutes = parseTimeToMinutes(startTime);
        // Only starts after 1260 minutes (21:00) move to the next day. For example, "21:30" gives
        // 1290 and shifts, while exactly "21:00" keeps the date. The shifted result uses
        // "yyyy-M-d" without padding, but the unshifted date is returned as given.
        if (minutes > 1260) {
            long trackingDate = parseDayStartSeconds(sleepDate, DATE_PATTERN);
            long targetDate = trackingDate + 24 * 60 * 60;
            return formatSecondsWithPattern(targetDate, "yyyy-M-d");
        } else {
            return sleepDate;
        }
    }

    // 放大小时数字以及 "min" 前的两位分钟数字
    public static Spannable buildTimeSpannable(String text, boolean hasUnits) {
        // With units, everything before the first 'h' and the two characters before "min" are
        // enlarged. For example, in "7h 05min", "7" and "05" grow. "min" must sit at index 2 or
        // later for the span start to be valid.
        if (hasUnits) {
            Spannable spannable = new SpannableString(text);
            int hourIndex = text.indexOf('h');
            if (hourIndex >= 0) {
                spannable.setSpan(new RelativeSizeSpan(1.5f), 0, hourIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int minuteIndex = text.indexOf("min");
            if (minuteIndex >= 0) {
                spannable.setSpan(new RelativeSizeSpan(1.5f), minuteIndex - 2, minuteIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }
        Spannable spannable = new SpannableString(text);
        // Without units, the first two characters are enlarged, so text must have at least two
        // characters.
        spannable.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Date parseDate(String strDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        // Unlike the helpers below, this one passes a ParseException on to the caller.
        return sdf.parse(strDate);
    }

    public static long parseDateToSeconds(String time, String pattern) {
        // On a parse failure the date stays at the current time, so bad input returns now instead
        // of an error.
        DateFormat fmt = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date();
        try {
            date = fmt.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis() / 1000;
    }

    public static long parseDayStartSeconds(String time, String pattern) {
        // It has the same current-time fallback on failure, then truncates to local midnight.
        DateFormat fmt = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date();
        try {
            date = fmt.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    public static String formatSeconds(long millSecond, String pattern) {
        // The argument is multiplied by 1000, so it is taken as seconds.
        Date date = new Date(millSecond * 1000);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return format.format(date);
    }

    public static String formatSecondsWithPattern(long millSecond, String pattern) {
        // This has the same body as formatSeconds; the argument is also seconds.
        Date date = new Date(millSecond * 1000);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return format.format(date);
    }

    public static long startOfDay(long timeInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSeconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    public static int getMinuteOfHour(long current) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current * 1000);
        return calendar.get(Calendar.MINUTE);
    }

    public static ArrayList<String> buildRange20() {
        ArrayList<String> list = new ArrayList<>();
        // Produces "20" through "89", which is 70 values.
        for (int i = 0; i < 70; i++) {
            list.add(String.format(Locale.ENGLISH, "%d", (20 + i)));
        }
        return list;
    }

    public static ArrayList<String> buildRange30() {
        ArrayList<String> list = new ArrayList<>();
        // Produces "30" through "228", which is 199 values.
        for (int i = 0; i < 199; i++) {
            list.add(String.format(Locale.ENGLISH, "%d", (30 + i)));
        }
        return list;
    }

    public static ArrayList<String> buildRange50() {
        ArrayList<String> list = new ArrayList<>();
        // Produces "50" through "228", which is 179 values.
        for (int i = 0; i < 179; i++) {
            list.add(String.format(Locale.ENGLISH, "%d", (50 + i)));
        }
        return list;
    }

    public static ArrayList<String> buildRange67() {
        ArrayList<String> list = new ArrayList<>();
        // Produces "67" through "503", which is 437 values.
        for (int i = 0; i < 437; i++) {
            list.add(String.format(Locale.ENGLISH, "%d", (67 + i)));
        }
        return list;
    }

    public static void sendInChunks(byte[] data, ChunkListener listener) {

        // 如果数据不超过 chunkSize 字节，直接发送
        if (data.length <= chunkSize) {
            // The original array is passed without a copy, including an empty array, which gives
            // one call with zero bytes.
            listener.onChunk(data);
        } else {
            int offset = 0;
            // 将数据分成多个包，每个包最大为 chunkSize 字节
            for (int i = 0; i < data.length / chunkSize; i++) {
                // 获取当前包的数据
                byte[] chunk = new byte[chunkSize];
                // Each chunk is a fresh array, so the listener may keep it. Calls are made
                // synchronously and in order.
                System.arraycopy(data, offset, chunk, 0, chunkSize);
                listener.onChunk(chunk);
                offset += chunkSize;
            }

            // 发送剩余的数据
            if (data.length % chunkSize > 0) {
                byte[] chunk = new byte[data.length % chunkSize];
                System.arraycopy(data, offset, chunk, 0, data.length % chunkSize);
                listener.onChunk(chunk);
            }
        }
    }

    public static String bytesToHex(byte[] byteList) {
        // Returns null for null or empty input. Otherwise each byte becomes two uppercase digits,
        // so {0x0A, 0xFF} gives "0AFF".
        if (byteList != null && byteList.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(byteList.length);
            for (byte byteChar : byteList) {
                String hv = Integer.toHexString(byteChar & 0xFF);
                if (hv.length() == 1) {
                    hv = '0' + hv;
                }
                stringBuilder.append(hv.toUpperCase());
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    public static String toBinaryString(byte b) {
        // 转换成二进制字符串
        return Integer.toBinaryString((b & 0xFF) + 0x100).substring(1);
    }

    public static String toHexWithPrefix(byte b) {
        // 将 byte 转换为无符号的 int
        int value = b & 0xFF;

        // 将 int 转换为十六进制字符串
        String hexString = Integer.toHexString(value);

        // 如果长度为 1，前面补零
        if (hexString.length() < 2) {
            hexString = "0" + hexString;
        }

        // 前面添加 0x 前缀
        return "0x" + hexString;
    }

    /**
     * Returns eight ints: year, month, day, hour, minute, second, a sign flag, and the offset in
     * tenths of an hour. UTC+5:30 gives 330/60*10 = 55, so the result ends in 1, 55. UTC-3 gives
     * -30, so it ends in 0, 30.
     */
    public static int[] getCurrentDateTimeParts() {
        int timeZoneOffset = getTimezoneOffsetMinutes();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        Dt.d("data****", "date = " + date);
        String[] parts = date.split("-");
        int[] intParts = new int[parts.length + 2];
        for (int i = 0; i < parts.length; i++) {
            intParts[i] = Integer.valueOf(parts[i]);
        }

        // The cast truncates toward zero, so an offset of 5.5 hours becomes 55 exactly, and odd
        // minute offsets lose their fraction.
        int zondMod = (int) (timeZoneOffset / 60.0f * 10);
        intParts[parts.length] = zondMod >= 0 ? 1 : 0;
        intParts[parts.length + 1] = zondMod < 0 ? zondMod * -1 : zondMod;

        return intParts;
    }

    public static String getDateStringFromMilliseconds(long timeMillis) {
        // Despite the parameter name, the value is multiplied by 1000, so it is seconds.
        Date date = new Date(timeMillis * 1000); // 将秒转换为日期对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); // 设置日期格式
        return sdf.format(date); // 格式化并返回日期
    }

}

/*
 * Draws the small chart inside a health card. setHealthyData clears the old data, fills either the
 * values list or the days list based on the card's category, and asks for a redraw. Category 8
 * fills days; every other category fills values, read from the card's lists or parsed by
 * addNumbers from its title. onDraw draws days as cells if they are set, otherwise values as bars.
 */
package com.norsavo.healthy.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;

import java.util.ArrayList;
import java.util.List;

import app.health.model.DayHealthData;

/**
 * The small chart on a health card: today's readings of the card's kind as bars, or for the cycle
 * card the 21 days as coloured cells.
 */
public class HealthyTableView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are the bar heights, before scaling. A new list is made on each setHealthyData call.
     */
    public List<Integer> values = new ArrayList<>();
    /**
     * Only set for the cycle card. When it is set, onDraw draws cells and ignores values.
     */
    public List<Calendar> days;

    public HealthyTableView(Context context) {
        super(context);
    }

    public HealthyTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthyTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHealthyData(DayHealthData data) {
        values = new ArrayList<>();
        days = null;
        switch (data.getCategory()) {
            case DayHealthData.DATA_TYPE_1:
                if (data.getHeartList() != null) for (HeartData d : data.getHeartList()) values.add(d.averageHeart);
                break;
            case DayHealthData.DATA_TYPE_2:
            case DayHealthData.DATA_TYPE_4:
                // For these two categories, the title holds comma-separated whole numbers.
                addNumbers(data.getTitle(), 0);
                break;
            case DayHealthData.DATA_TYPE_3:
                // "start,minutes:state,...": one bar per ten minutes, deep sleep (2) taller.
                addNumbers(data.getTitle(), 1);
                break;
            case DayHealthData.DATA_TYPE_5:
                if (data.getOxygenList() != null) for (BloodOxygenData d : data.getOxygenList()) values.add(d.bloodOxygenData);
                break;
            case DayHealthData.DATA_TYPE_6:
                if (data.getBloodPressureList() != null) for (BloodPressureData d : data.getBloodPressureList()) values.add(d.sbpDate);
                break;
            case DayHealthData.DATA_TYPE_7:
                if (data.getBodyHeatList() != null) for (BodyHeatData d : data.getBodyHeatList()) values.add(d.tempData);
                break;
            case DayHealthData.DATA_TYPE_8:
                days = data.getCalendarList();
                break;
        }
        invalidate();
    }

    /**
     * With skip 0, every item must be a number. With skip 1, the first item (the start) is skipped
     * and each remaining item is "minutes:state". An item that fails to parse is dropped alone,
     * and the rest are still read.
     */
    public final void addNumbers(String text, int skip) {
        if (TextUtils.isEmpty(text)) return;
        String[] items = text.split(",");
        for (int i = skip; i < items.length; i++) {
            try {
                if (skip == 0) {
                    values.add(Integer.parseInt(items[i].trim()));
                } else {
                    String[] s = items[i].split(":");
                    // For example, "35:2" gives bars at m = 0, 10, 20 and 30, so four bars of
                    // height 2. "5:1" gives one bar and "0:1" gives none. An item with no ":"
                    // throws out of bounds and is dropped.
                    for (int m = 0; m < Integer.parseInt(s[0]); m += 10) values.add("2".equals(s[1]) ? 2 : 1);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (days != null) {
            // The cell width assumes 21 days.
            float cell = w / 21f;
            for (int i = 0; i < days.size(); i++) {
                Calendar day = days.get(i);
                // The colour comes from the type of the day's first scheme. A day with no entry or
                // no scheme counts as -1 and is grey. Types 0 and 1 share the same colour.
                int type = day == null || day.getSchemes() == null || day.getSchemes().isEmpty() ? -1
                        : ((Calendar.Scheme) day.getSchemes().get(0)).getType();
                paint.setColor(type == 0 || type == 1 ? Color.parseColor("#FF6B8B") : type == 2
                        ? Color.parseColor("#B07CFF") : type == 3 ? Color.parseColor("#1FBF8A") : Color.LTGRAY);
                // Each cell fills the middle third of the height, with a 1 px gap on each side.
                canvas.drawRect(i * cell + 1, h / 3f, (i + 1) * cell - 1, h * 2 / 3f, paint);
            }
            return;
        }
        if (values.isEmpty()) return;
        // max starts at 1, so the division never uses zero, even when all values are zero or
        // negative.
        int max = 1;
        for (int v : values) max = Math.max(max, v);
        float slot = w / (float) values.size();
        paint.setColor(Color.parseColor("#1FBF8A"));
        for (int i = 0; i < values.size(); i++) {
            // Negative values get no height. For example, with h = 90, max = 120 and a value of
            // 60, the top is at 45.
            float top = h - h * Math.max(0, values.get(i)) / (float) max;
            // Each bar fills the middle 60% of its slot.
            canvas.drawRect(i * slot + slot * 0.2f, top, (i + 1) * slot - slot * 0.2f, h, paint);
        }
    }
}

package com.norsavo.healthy.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.sdk.DataClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.health.model.ReportData;
import app.prefs.DateUtil;

/**
 * Bar chart of the health reports. Day lists place each entry at its minute of the day (dataIndex
 * out of dataCount); week and month lists give one bar per entry. Blood pressure draws the
 * diastolic to systolic range, sleep stacks light sleep on deep sleep, and a goal draws a dashed
 * line.
 */
public class ReportTableView extends View {
    public static final int STYLE_BAR = 0, STYLE_RANGE = 1, STYLE_SLEEP = 2, STYLE_SLEEP_DAY = 3;

    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG), lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            gridPaint = new Paint(), labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG), goalPaint = new Paint();
    public List<ReportData> data = new ArrayList<>();
    public int style = STYLE_BAR;
    public int maxValue = 100;
    public int minValue = 0;
    public int goal = 0;
    public boolean dayAxis = false;
    public int sleepStart = 0;
    public float density;

    public ReportTableView(Context context) {
        super(context);
        initPaints();
    }

    public ReportTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReportTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        density = DataClient.getInstance().dp2Px(1);
        barPaint.setColor(Color.parseColor("#1FBF8A"));
        lightPaint.setColor(Color.parseColor("#8FE0C4"));
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(1);
        goalPaint.setColor(Color.parseColor("#FF9F1C"));
        goalPaint.setStyle(Paint.Style.STROKE);
        goalPaint.setStrokeWidth(density);
        goalPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(10 * density);
    }

    public final void setList(List<ReportData> list, int style, boolean dayAxis, int max, int min, int goal) {
        this.data = list == null ? new ArrayList<>() : list;
        this.style = style;
        this.dayAxis = dayAxis;
        this.goal = goal;
        this.minValue = min;
        int top = Math.max(max, goal);
        for (ReportData d : this.data) {
            top = Math.max(top, Math.max(d.getAverageData(), d.getMaxData()));
        }
        this.maxValue = Math.max(1, top);
        invalidate();
    }

    public void setStepDayList(List<ReportData> list, int goal) {
        setList(list, STYLE_BAR, true, 0, 0, 0);
    }

    public void setStepWeekList(List<ReportData> list, int goal) {
        setList(list, STYLE_BAR, false, 0, 0, goal);
    }

    public void setStepMonthList(List<ReportData> list, int goal) {
        setList(list, STYLE_BAR, false, 0, 0, goal);
    }

    public void setDayData(List<ReportData> list, int max) {
        setList(list, STYLE_RANGE, true, max, 40, 0);
    }

    public void setWeekData(List<ReportData> list, int max) {
        setList(list, STYLE_RANGE, false, max, 40, 0);
    }

    public void setMonthData(List<ReportData> list, int max) {
        setList(list, STYLE_RANGE, false, max, 40, 0);
    }

    public void setPressureDayList(List<ReportData> list) {
        setList(list, STYLE_RANGE, true, 200, 40, 0);
    }

    public void setPressureWeekList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 200, 40, 0);
    }

    public void setPressureMonthList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 200, 40, 0);
    }

    public void setOxygenDayList(List<ReportData> list) {
        setList(list, STYLE_RANGE, true, 100, 70, 0);
    }

    public void setOxygenWeekList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 100, 70, 0);
    }

    public void setOxygenMonthList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 100, 70, 0);
    }

    /**
     * Temperatures come in tenths of a degree.
     */
    public void setTempDayList(List<ReportData> list) {
        setList(list, STYLE_RANGE, true, 420, 340, 0);
    }

    public void setTempWeekList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 420, 340, 0);
    }

    public void setTempMonthList(List<ReportData> list) {
        setList(list, STYLE_RANGE, false, 420, 340, 0);
    }

    /**
     * Entries hold total minutes (average) and light minutes (min) per day.
     */
    public void setWeekSleepData(List<ReportData> list, int maxMinute) {
        setList(list, STYLE_SLEEP, false, maxMinute, 0, 0);
    }

    public void setMonthSleepData(List<ReportData> list, int maxMinute) {
        setList(list, STYLE_SLEEP, false, maxMinute, 0, 0);
    }

    /**
     * One night in order: each entry's average is its state (2 deep, else light) and its time the
     * minutes it lasted; startMinute is the minute of the day sleep began.
     */
    public void setDaySleepData(List<ReportData> list, int startMinute, int totalMinutes) {
        this.sleepStart = startMinute;
        setList(list, STYLE_SLEEP_DAY, false, totalMinutes, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 4 * density, right = getWidth() - 4 * density;
        float top = 8 * density, bottom = getHeight() - 16 * density;
        canvas.drawLine(left, bottom, right, bottom, gridPaint);
        canvas.drawLine(left, top, right, top, gridPaint);
        if (data.isEmpty() || right <= left || bottom <= top) return;
        float range = Math.max(1, maxValue - minValue);

        if (style == STYLE_SLEEP_DAY) {
            float x = left;
            for (ReportData d : data) {
                float w = (right - left) * d.getTime() / range;
                Paint p = d.getAverageData() == 2 ? barPaint : lightPaint;
                canvas.drawRect(x, d.getAverageData() == 2 ? top + (bottom - top) / 2 : top, x + w, bottom, p);
                x += w;
            }
            canvas.drawText(String.format(Locale.ENGLISH, "%02d:%02d", sleepStart / 60 % 24, sleepStart % 60), left, getHeight() - 2 * density, labelPaint);
            int end = sleepStart + maxValue;
            String endText = String.format(Locale.ENGLISH, "%02d:%02d", end / 60 % 24, end % 60);
            canvas.drawText(endText, right - labelPaint.measureText(endText), getHeight() - 2 * density, labelPaint);
            return;
        }

        int slots = data.size();
        float slot = (right - left) / (dayAxis ? (data.get(0).getDataCount() > 0 ? data.get(0).getDataCount() : 24) : slots);
        float barWidth = dayAxis ? Math.max(2 * density, slot) : slot * 0.6f;
        for (int i = 0; i < slots; i++) {
            ReportData d = data.get(i);
            int index = dayAxis ? (d.getDataCount() > 0 ? d.getDataIndex() : i) : i;
            float cx = left + slot * index + slot / 2;
            float high = d.getMaxData() > 0 ? d.getMaxData() : d.getAverageData();
            float low = style == STYLE_RANGE
                    ? (d.getAverageDbpData() > 0 ? d.getAverageDbpData() : (d.getMinData() > 0 ? d.getMinData() : high))
                    : minValue;
            if (style == STYLE_RANGE && d.getAverageDbpData() > 0) {
                high = Math.max(d.getAverageData(), d.getMaxData());
                low = d.getMinDbpData() > 0 ? d.getMinDbpData() : d.getAverageDbpData();
            }
            if (high <= 0) continue;
            float yHigh = bottom - (bottom - top) * (high - minValue) / range;
            float yLow = bottom - (bottom - top) * (Math.max(low, minValue) - minValue) / range;
            if (yLow - yHigh < 2 * density) yLow = yHigh + 2 * density;
            canvas.drawRect(cx - barWidth / 2, yHigh, cx + barWidth / 2, Math.min(yLow, bottom), barPaint);
            if (style == STYLE_SLEEP && d.getMinData() > 0) {
                float yLight = bottom - (bottom - top) * d.getMinData() / range;
                canvas.drawRect(cx - barWidth / 2, yLight, cx + barWidth / 2, bottom, lightPaint);
            }
        }
        if (goal > 0) {
            float y = bottom - (bottom - top) * (goal - minValue) / range;
            canvas.drawLine(left, y, right, y, goalPaint);
        }
        if (!dayAxis) {
            String first = DateUtil.formatEpochSeconds(data.get(0).getTime(), "MM/dd");
            String last = DateUtil.formatEpochSeconds(data.get(slots - 1).getTime(), "MM/dd");
            canvas.drawText(first, left, getHeight() - 2 * density, labelPaint);
            canvas.drawText(last, right - labelPaint.measureText(last), getHeight() - 2 * density, labelPaint);
        } else {
            canvas.drawText("00:00", left, getHeight() - 2 * density, labelPaint);
            canvas.drawText("24:00", right - labelPaint.measureText("24:00"), getHeight() - 2 * density, labelPaint);
        }
    }
}

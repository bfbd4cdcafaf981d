/*
 * setData stores the slowest pace and the per-kilometre pace strings, then asks for a new layout
 * and a redraw. onMeasure makes the view exactly one fixed-height row per string. onDraw parses
 * each string and splits the width into a label column, a bar and a value column. Strings are
 * parsed only while drawing, so unreadable input shows as a zero pace instead of failing in
 * setData.
 */
package com.norsavo.sport.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The pace of each kilometre as a row: its number, a bar as long as its share of the slowest pace,
 * and the pace as m'ss".
 */
public class SportSpeedView extends View {
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pace in seconds that fills the whole bar space; zero or less draws no bars.
     */
    public int maxSpeed;
    public String[] speeds = new String[0];
    public float density;

    public SportSpeedView(Context context) {
        super(context);
        init();
    }

    public SportSpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.parseColor("#1FBF8A"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(int maxSpeed, String[] speeds) {
        this.maxSpeed = maxSpeed;
        // A null array becomes zero rows, so onMeasure and onDraw never see null.
        this.speeds = speeds == null ? new String[0] : speeds;
        // A new layout is needed because the height depends on the row count; invalidate alone
        // would keep the old height.
        requestLayout();
        invalidate();
    }

    public final float rowHeight() {
        return 28 * density;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored: five kilometres at 28dp a row give 140dp.
        setMeasuredDimension(width, (int) (rowHeight() * speeds.length));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelWidth = 30 * density, valueWidth = 60 * density;
        float barSpace = getWidth() - labelWidth - valueWidth;
        for (int i = 0; i < speeds.length; i++) {
            int pace;
            try {
                // Each string is seconds, possibly fractional: "305.6" rounds to 306, and text
                // that does not parse draws as 0.
                pace = Math.round(Float.parseFloat(speeds[i].trim()));
            } catch (NumberFormatException e) {
                pace = 0;
            }
            float top = i * rowHeight();
            float baseline = top + rowHeight() / 2 + textPaint.getTextSize() / 3;
            canvas.drawText(String.valueOf(i + 1), 0, baseline, textPaint);
            // The bar is the pace's share of maxSpeed: with 200 px of bar space, pace 300 and
            // maxSpeed 400 give a 150 px bar.
            float barWidth = maxSpeed > 0 ? barSpace * pace / maxSpeed : 0;
            canvas.drawRoundRect(new RectF(labelWidth, top + 6 * density, labelWidth + barWidth, top + rowHeight() - 6 * density),
                    4 * density, 4 * density, barPaint);
            // Minutes and zero-padded seconds: 306 prints as 5'06".
            canvas.drawText(String.format(Locale.ENGLISH, "%d'%02d\"", pace / 60, pace % 60),
                    getWidth() - valueWidth + 8 * density, baseline, textPaint);
        }
    }
}

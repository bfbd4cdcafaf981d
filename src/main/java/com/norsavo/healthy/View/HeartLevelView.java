/*
 * Draws one bar split into heart-rate zones. setDatas stores the count for each zone and asks for
 * a redraw. onDraw sums the counts, then draws one rectangle per zone from left to right, each as
 * wide as its share of the total and in the zone's colour. When the total is zero, nothing is
 * drawn.
 */
package com.norsavo.healthy.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * One horizontal bar split into the six heart-rate zones, each as wide as its share of the
 * readings.
 */
public class HeartLevelView extends View {
    public static final int[] COLORS = {Color.parseColor("#9AD0F5"), Color.parseColor("#1FBF8A"),
            Color.parseColor("#B8D943"), Color.parseColor("#FFC93C"), Color.parseColor("#FF8C42"),
            Color.parseColor("#F0524F")};
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each index matches the same index in COLORS, from the first zone to the sixth.
     */
    public int[] datas = new int[6];

    public HeartLevelView(Context context) {
        super(context);
    }

    public HeartLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDatas(int[] datas) {
        this.datas = datas;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = 0;
        for (int d : datas) total += d;
        // Returns early when the total is zero, which also avoids dividing by zero.
        if (total == 0) return;
        float x = 0;
        for (int i = 0; i < datas.length && i < COLORS.length; i++) {
            // For example, a width of 300 with counts {1,2,3,0,0,0} gives widths 50, 100 and 150.
            // Zones with a zero count get no width.
            float w = getWidth() * datas[i] / (float) total;
            paint.setColor(COLORS[i]);
            canvas.drawRect(x, 0, x + w, getHeight(), paint);
            x += w;
        }
    }
}

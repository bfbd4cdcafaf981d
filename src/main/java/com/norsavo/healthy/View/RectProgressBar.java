/*
 * A progress bar. The grey rounded track is always drawn at full size. The green fill is then
 * drawn over it, from the left edge to ratio percent of the width. setRatio stores the ratio and
 * asks for a redraw.
 */
package com.norsavo.healthy.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A rounded bar filled to ratio percent (0 to 100, more shows full).
 */
public class RectProgressBar extends View {
    public Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG), frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float ratio;

    public RectProgressBar(Context context) {
        super(context);
        init();
    }

    public RectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        backPaint.setColor(Color.parseColor("#E6E6E6"));
        frontPaint.setColor(Color.parseColor("#1FBF8A"));
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends fully round.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, backPaint);
        // The ratio is clamped to 0–100: -5 draws as 0 and 150 as 100. For example, a width of 200
        // with ratio 25 fills 50.
        float w = getWidth() * Math.max(0, Math.min(100, ratio)) / 100f;
        // No fill is drawn at zero.
        if (w > 0) canvas.drawRoundRect(new RectF(0, 0, w, getHeight()), r, r, frontPaint);
    }
}

/*
 * Draws the underline after the normal text, only while the view is selected. The line is centred
 * on the content area and is as wide as the measured text.
 */
package com.norsavo.blewatch.base.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A tab title: while selected it draws a line in its text colour under the text.
 */
public class UnderlineTextView extends androidx.appcompat.widget.AppCompatTextView {
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSelected()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textWidth = getPaint().measureText(getText().toString());
        // Centre of the area inside the padding: width 200, left padding 20 and right 0 give (200
        // + 20 - 0) / 2 = 110.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        // The line sits halfway into the bottom padding; with no padding it lies on the bottom
        // edge.
        float y = getHeight() - getPaddingBottom() / 2f;
        // The colour is read on each draw, so it follows a text colour that changes with the
        // selected state.
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(2 * density);
        canvas.drawLine(centerX - textWidth / 2, y, centerX + textWidth / 2, y, linePaint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces a redraw so the line appears or disappears with the new state.
        invalidate();
    }
}

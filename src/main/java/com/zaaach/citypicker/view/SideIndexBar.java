/*
 * Draws the INDEX letters in equal vertical slots and turns touches into letter changes.
 * onTouchEvent maps the touch's y to a slot. On down or move it reports only when the slot differs
 * from current, updating the overlay and redrawing. On up or cancel it resets current to -1 and
 * hides the overlay. onDraw highlights the slot in current, so the highlight shows only while a
 * finger is down.
 */
package com.zaaach.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The A-Z (and #) index at the list's side: touching a letter shows it in the overlay and reports
 * it to the listener.
 */
public class SideIndexBar extends View {
    /**
     * There are 27 entries; the array order fixes which slot each letter takes, top to bottom.
     */
    public static final String[] INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface IndexChangeListener {
        void onIndexChanged(String index, int position);
    }

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no slot is touched and matches no index while drawing.
     */
    public int current = -1;
    public TextView overlayTextView;
    public IndexChangeListener listener;

    public SideIndexBar(Context context) {
        super(context);
        init();
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The text size is 11 sp in pixels; centre alignment lets the x in onDraw be the middle of
        // the bar.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns this so the listener can be set in the same chain.
     */
    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlayTextView = overlay;
        return this;
    }

    public void setOnIndexChangedListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height; a 540 px bar gives 20 px per slot.
        float itemHeight = getHeight() / (float) INDEX.length;
        for (int i = 0; i < INDEX.length; i++) {
            paint.setColor(i == current ? Color.parseColor("#1FBF8A") : Color.GRAY);
            // The baseline is a third of the text size below the slot's middle, which centres the
            // letter roughly.
            canvas.drawText(INDEX[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch's share of the height picks the slot: at height 540, y = 100 gives 100 / 540 *
        // 27 = 5, which is "F". Touches above or below the bar are clamped to "A" or "#".
        int index = (int) (event.getY() / getHeight() * INDEX.length);
        index = Math.max(0, Math.min(INDEX.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener and overlay update only when the slot changes, so moving within one
                // letter triggers no repeat calls.
                if (index != current) {
                    current = index;
                    if (overlayTextView != null) {
                        overlayTextView.setVisibility(VISIBLE);
                        overlayTextView.setText(INDEX[index]);
                    }
                    if (listener != null) {
                        listener.onIndexChanged(INDEX[index], index);
                    }
                    invalidate();
                }
                // Returning true claims the gesture, so the view keeps getting move and up events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        // Other actions go to the default View handling.
        return super.onTouchEvent(event);
    }
}

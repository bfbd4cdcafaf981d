/*
 * Paints the divider in onDraw, which runs before the rows themselves are drawn. The line fills
 * the last pixel row of each visible child, from the left padding to the right padding, so an
 * opaque row background can cover it.
 */
package com.zaaach.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line under each row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only children that are attached are visited, so rows off screen get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), y - 1, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}

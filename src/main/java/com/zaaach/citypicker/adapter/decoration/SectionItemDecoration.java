/*
 * Reserves space above each row that starts a new section and paints the section letter into it.
 * isSectionStart decides this from the cities list alone, comparing each entry's section with the
 * one before it. getItemOffsets uses the result to push such rows down by sectionHeight, and
 * onDraw fills that gap with a band and the letter. The list here must be kept in step with the
 * adapter's through setData, or the gaps and letters follow the old data.
 */
package com.zaaach.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.City;

/**
 * The index letter above the first country of each letter.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    public List<City> cities;
    public Paint backPaint = new Paint(), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int sectionHeight;

    public SectionItemDecoration(Context context, List<City> cities) {
        this.cities = cities;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 28 dp to pixels; at density 3 the band is 84 px tall.
        sectionHeight = (int) (28 * density);
        backPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.GRAY);
        // The text size is 13 sp in pixels, so it follows the user's font scale.
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<City> cities) {
        this.cities = cities;
    }

    public final boolean isSectionStart(int position) {
        if (cities == null || position < 0 || position >= cities.size()) return false;
        // Position 0 always starts a section; with sections A, A, B, sections start at positions 0
        // and 2. Every section must be non-null.
        return position == 0 || !cities.get(position).getSection().equals(cities.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A row being removed reports NO_POSITION (-1); isSectionStart returns false for it, so it
        // gets no gap.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, isSectionStart(position) ? sectionHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isSectionStart(position)) continue;
            // The band sits exactly in the offset gap reserved above the child.
            int top = child.getTop() - sectionHeight;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(), backPaint);
            // The letter is inset from the left by half the band height, and its baseline sits a
            // third of the text size below the band's middle to centre it roughly. With an 84 px
            // band and 39 px text, the baseline is top + 42 + 13 = top + 55.
            c.drawText(cities.get(position).getSection(), parent.getPaddingLeft() + sectionHeight / 2f,
                    top + sectionHeight / 2f + textPaint.getTextSize() / 3, textPaint);
        }
    }
}

package com.norsavo.blewatch.base.View;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap between the items of a horizontal list; none before the first item.
 */
public class HSpaceItem extends RecyclerView.ItemDecoration {
    public int space;

    public HSpaceItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space;
    }
}

package com.norsavo.blewatch.base.View;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norsavo.blewatch.base.Util.Dt;

public class GridSpaceItem extends RecyclerView.ItemDecoration {

    public int gridSize, itemSpace, edgeMarginH, edgeMarginV;

    /**
     * 标准网格列表的分割线，需要注意如果你想要自定义分割线，需要自定义一个布局文件
     *
     * @param span        列数
     * @param space       左右每个item间的间隙
     * @param edgeSpaceV  最上最下的间隙
     * @param edgeSpaceH  最左最右的间隙
     */
    public GridSpaceItem(int span, int space, int edgeSpaceV, int edgeSpaceH) {
        this.gridSize = span;
        this.itemSpace = space;
        this.edgeMarginV = edgeSpaceV;
        this.edgeMarginH = edgeSpaceH;
    }

    /**
     * Returns -1 for layout managers other than grid and staggered. getItemOffsets uses gridSize
     * instead.
     */
    public final int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets( @NonNull Rect outRect,@NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int column = parent.getChildAdapterPosition(view) % gridSize;
        int position = parent.getChildAdapterPosition(view) / gridSize;

        //竖直间
        outRect.top = edgeMarginV;
        int itemCounts = parent.getAdapter().getItemCount();
        Dt.d("getItemOffsets itemCounts="+itemCounts+",position="+ parent.getChildAdapterPosition(view));
        // Gives the last row its bottom edge. With 10 items and 3 columns, 10 % 3 = 1, so only the
        // last item gets it. When the count divides evenly, the last gridSize items get it, which
        // is one full row.
        if(itemCounts-parent.getChildAdapterPosition(view) <= ((itemCounts%gridSize)==0?gridSize:(itemCounts%gridSize)))
            outRect.bottom = edgeMarginV;

        // Each item gets the same total horizontal inset. Example: edge 16, space 8, 3 columns
        // gives (32 + 16) / 3 = 16. Left offsets are 16, 8, 0 and right offsets 0, 8, 16, so
        // neighbours sum to 8 and all cells end up the same width.
        int itemSize = (int) ((edgeMarginH * 2 + (gridSize - 1) * itemSpace) * 1.0f / gridSize);
        int left = edgeMarginH + column * (itemSpace - itemSize);
        int right = itemSize - left;
        outRect.left = Math.round(left);
        outRect.right = Math.round(right);
    }
}

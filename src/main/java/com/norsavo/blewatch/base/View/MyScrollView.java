package com.norsavo.blewatch.base.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import listener.ScrollListener;

/**
 * Scroll view that reports its vertical offset to a ScrollListener, and onTopScroll when pulled up
 * to the end of its content (where a paged list loads its next page). A NestedScrollView: it
 * measures its content unbounded, so a wrap_content RecyclerView in it lays out all its rows.
 */
public class MyScrollView extends NestedScrollView {
    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) return;
        scrollListener.onScrollChanged(t);
        if (t > oldt && !canScrollVertically(1)) scrollListener.onTopScroll();
    }
}

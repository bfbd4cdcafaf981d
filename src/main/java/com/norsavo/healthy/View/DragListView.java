/*
 * Lets the user reorder a ListView by pressing an item's drag handle and moving it. On a press,
 * onInterceptTouchEvent records the pressed position and offsets, snapshots the item as a bitmap,
 * and startDrag shows it in a separate floating window. onTouchEvent then moves that window and
 * auto-scrolls near the edges; on release it removes the window, and dropItem moves the adapter
 * item and notifies changeListener. dragView is non-null only while a floating copy is shown, and
 * removeDragView is the only place that clears it.
 */
package com.norsavo.healthy.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.healthy.R;

import adapter.CardAdapter;

import listener.DragChangeListener;

public class DragListView extends ListView {
    public DragChangeListener changeListener;
    /**
     * Scaled touch slop, used to widen the auto-scroll bounds around the press point.
     */
    public int touchSlop;
    public int dragFromPosition;
    public int dropPosition;
    /**
     * Distance from the touch point to the pressed item's top, so the floating copy keeps its
     * place under the finger.
     */
    public int touchOffsetY;
    /**
     * Screen y of the list's top edge, turning list coordinates into the window coordinates used
     * by the floating copy.
     */
    public int rawOffsetY;
    public WindowManager.LayoutParams windowParams;    // 拖动项的LayoutParams
    public WindowManager windowManager;
    /**
     * Touch y above scrollTopBound or below scrollBottomBound makes onDragMove scroll. With a
     * 900px list and 16px slop, a press at 600 gives bounds 300 and 616, while a press at 100
     * lowers the top bound to 84, so the list does not scroll until the finger moves above it.
     */
    public int scrollTopBound;
    public int scrollBottomBound;
    public ImageView dragView;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onDragMove(int rawY){

        if(dragView != null){
            // Window y is the item's top on screen: a touch at 250 on an item whose top is 200
            // gives touchOffsetY 50, and with the list 300px below the screen top the copy goes to
            // 250 - 50 + 300 = 500.
            int localY = rawY - touchOffsetY + rawOffsetY;

            windowParams.alpha = (float)0.8;
            windowParams.y = localY;
            windowManager.updateViewLayout(dragView, windowParams);
        }

        // x is fixed at 0 so only the vertical position picks the target row; a gap between rows
        // keeps the previous dropPosition.
        int next = pointToPosition( 0, rawY );
        if(next != INVALID_POSITION){
            dropPosition = next;
        }

        int delta = 0;

        if( rawY < scrollTopBound ){
            // 拖动项偏移窗口上沿
            delta = 8;
        }else if( rawY > scrollBottomBound ){
            // 拖动项偏移窗口下沿
            delta = -8;
        }

        // Shifts the target row's top by 8px per move event: +8 reveals earlier rows when the
        // finger is above the top bound, -8 reveals later rows below the bottom bound.
        if( delta != 0 ){
            int first = getFirstVisiblePosition();
            View view = getChildAt(dropPosition - first);
            int oldTop = view.getTop();
            int newTop = oldTop + delta;
            setSelectionFromTop(dropPosition, newTop);
        }
    }

    public void dropItem(int y){
        int next = pointToPosition( 0, y );
        if( next != INVALID_POSITION ){
            dropPosition = next;
        }

        // Dropping above the second row while the list is at its top targets index 1, and dropping
        // below the last visible row targets the last index.
        if(getFirstVisiblePosition() == 0 && getChildCount() > 1 && y < getChildAt(1).getTop()){
            dropPosition = 1;
        }else if(y > getChildAt(getChildCount() - 1).getBottom()){
            dropPosition = getAdapter().getCount() - 1;
        }
        // Index 0 is never a target and out-of-range positions are ignored, so the item is moved
        // and the listener told only for positions 1 to count - 1.
        if( dropPosition > 0 && dropPosition < getAdapter().getCount() ){

            CardAdapter adapter = ((CardAdapter)getAdapter());

            HealthyCardData data = adapter.getItem(dragFromPosition);
            adapter.remove(data);
            adapter.insert(data, dropPosition);
            if (changeListener != null){
                changeListener.onChange();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void startDrag(Bitmap bitmap, int rawY){
        // Clears any earlier floating copy, so at most one exists.
        removeDragView();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;

        windowParams.x = 0;
        windowParams.y = rawY - touchOffsetY + rawOffsetY;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // FLAG_NOT_TOUCHABLE lets touches pass through the floating copy to the list underneath,
        // which keeps receiving the move and up events.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView( getContext() );
        imageView.setImageBitmap( bitmap );
        windowManager = (WindowManager)getContext().getSystemService( Context.WINDOW_SERVICE );
        windowManager.addView( imageView, windowParams );
        dragView = imageView;

    }

    public  void removeDragView(){
        if(dragView != null){
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every press resets the drag origin and target, even when it misses the handle; in that
        // case no floating copy is shown.
        if( ev.getAction() == MotionEvent.ACTION_DOWN ){
            int x = (int)ev.getX();
            int y = (int)ev.getY();

            int pos = pointToPosition( x, y );
            dropPosition = pos;
            dragFromPosition = pos;
            if( pos == INVALID_POSITION ){
                return super.onInterceptTouchEvent( ev );
            }

            // 获取可拖动View的父View
            ViewGroup item = (ViewGroup)getChildAt( pos - getFirstVisiblePosition() );
            touchOffsetY = y - item.getTop();  // 计算触摸点距离Item顶边的距离
            rawOffsetY = (int)(ev.getRawY() - y);  // 计算列表顶边距离屏幕顶边的距离
            // The handle counts as hit anywhere from 20px left of its left edge to the right
            // across the row.
            View dragHandle = item.findViewById( R.id.drag_list_item_image );
            // 判断按下的位置是否为拖动图标
            if( dragHandle != null && x > dragHandle.getLeft() - 20 ){
                // 按下的位置距离屏幕顶边1/3内，在上移动的时候就触发向下滚动
                scrollTopBound = Math.min( y - touchSlop, getHeight() / 3);
                // 按下的位置距离屏幕下沿1/3内，在下移动的时候就触发向上滚动
                scrollBottomBound = Math.max( y + touchSlop, getHeight() * 2 / 3 );

                // The item's drawing cache becomes the bitmap shown by the floating copy.
                item.setDrawingCacheEnabled(true);  // 开启DrawingCache
                // 把按下的Item转换成Bitmap
                Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

                // 加载产生的拖动项
                startDrag(bitmap, y);
            }
            // Returns false so the press is not intercepted and still reaches the list and its
            // children.
            return false;
        }
        return super.onInterceptTouchEvent( ev );
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Applies only while a floating copy is shown and the press landed on a row (-1 is
        // INVALID_POSITION); these events are consumed so the list does not handle them itself.
        if( dragView != null && dropPosition != -1 ){
            switch( ev.getAction() ){
                case MotionEvent.ACTION_MOVE:
                    onDragMove((int)ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    int upY = (int)ev.getY();
                    // The floating copy is removed before the drop is applied; CANCEL removes it
                    // without moving anything.
                    removeDragView();
                    dropItem(upY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    break;
            }
            return true;
        }else {
            return super.onTouchEvent(ev);
        }
    }
    public void setiDragListChange(DragChangeListener listener){
        this.changeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The floating copy lives in the window manager, not in this view, so it is removed here
        // if the list leaves the screen mid-drag.
        removeDragView();
        super.onDetachedFromWindow();
    }
}

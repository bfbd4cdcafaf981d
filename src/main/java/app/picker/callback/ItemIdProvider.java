package app.picker.callback;

import android.view.View;

/**
 * The id is taken from the View itself, not from an adapter position.
 */
public interface ItemIdProvider {
    /**
     * 提供 item 的 ID
     * 
     * @param view 视图
     * @return item ID
     */
    long getItemId(View view);
}

package app.picker.callback;

/**
 * Passes the item with its position, so implementers need no lookup.
 */
public interface ItemClickListener<T> {
    /**
     * 列表项点击
     * 
     * @param data 数据
     * @param position 位置
     */
    void onItemClick(T data, int position);
}

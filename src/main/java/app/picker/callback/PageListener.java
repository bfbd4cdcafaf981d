package app.picker.callback;

/**
 * positionOffset is an int, so fractional scroll offsets cannot be passed.
 */
public interface PageListener {
    /**
     * 页面切换回调
     * 
     * @param position 新选中的页面位置
     */
    void onPageSelected(int position);

    /**
     * 页面滚动回调
     * 
     * @param position 当前页面位置
     * @param positionOffset 位置偏移量
     */
    void onPageScrolled(int position, int positionOffset);
}

package app.picker.callback;

import java.util.List;

/**
 * Receives the transformed list as a List, unlike DataResultListener's ArrayList.
 */
public interface DataChangeListener<T> {
    /**
     * 数据变换后回调
     * 
     * @param data 变换后的数据列表
     */
    void onDataChanged(List<T> data);
}

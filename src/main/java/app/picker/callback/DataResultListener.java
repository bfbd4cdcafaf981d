package app.picker.callback;

import java.util.ArrayList;

/**
 * onResult takes a concrete ArrayList, so callers must build one rather than any List.
 */
public interface DataResultListener<T> {
    /**
     * 返回数据列表
     * 
     * @param list 结果列表
     */
    void onResult(ArrayList<T> list);

    /**
     * 取消回调
     */
    void onCancel();
}

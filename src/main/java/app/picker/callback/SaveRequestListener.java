package app.picker.callback;

import android.content.Context;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

/**
 * The outcome comes back through the passed OnKeyValueResultCallbackListener, so saving may finish later.
 */
public interface SaveRequestListener {
    /**
     * 保存请求
     * 
     * @param context 上下文
     * @param path 路径
     * @param listener 监听器
     */
    void onSaveRequest(Context context, String path, OnKeyValueResultCallbackListener listener);
}

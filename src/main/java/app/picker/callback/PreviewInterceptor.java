package app.picker.callback;

import android.content.Context;

import androidx.annotation.Nullable;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.config.SelectorConfig;

/**
 * Implementations must handle a null media; returning true suppresses the default preview
 * entirely.
 */
public interface PreviewInterceptor {
    /**
     * 拦截预览操作
     * 
     * @param context 上下文
     * @param media 媒体对象
     * @param options 配置选项
     * @param position 位置
     * @return 如果为 true，则拦截默认的预览操作
     */
    boolean shouldIntercept(Context context, @Nullable LocalMedia media, SelectorConfig options, int position);
}

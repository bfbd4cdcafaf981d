package app.picker.callback;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Return true to keep the media; single method, usable as a lambda.
 */
public interface MediaFilter {
    /**
     * 判断媒体是否匹配过滤条件
     * 
     * @param media 要检查的媒体
     * @return true 如果匹配，false 如果不匹配
     */
    boolean matchesFilter(LocalMedia media);
}

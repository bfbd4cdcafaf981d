package app.picker.callback;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Return false to mark the media unselectable; usable as a lambda.
 */
public interface SelectableChecker {
    /**
     * 检查媒体是否可选
     * 
     * @param media 要检查的媒体
     * @return true 如果可选
     */
    boolean isSelectable(LocalMedia media);
}

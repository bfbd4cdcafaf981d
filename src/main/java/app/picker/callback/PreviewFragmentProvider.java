package app.picker.callback;

import com.luck.picture.lib.PictureSelectorPreviewFragment;

/**
 * Lets callers supply their own PictureSelectorPreviewFragment subclass as the preview page.
 */
public interface PreviewFragmentProvider {
    /**
     * 提供预览 Fragment
     * 
     * @return 预览 Fragment
     */
    PictureSelectorPreviewFragment getPreviewFragment();
}

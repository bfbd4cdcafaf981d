package app.picker.callback;

import com.luck.picture.lib.entity.LocalMediaFolder;

/**
 * Single-method interface, so it can be supplied as a lambda.
 */
public interface FolderSelectListener {
    /**
     * 文件夹选中回调
     * 
     * @param position 新选中的文件夹位置
     * @param folder 文件夹对象
     */
    void onFolderSelected(int position, LocalMediaFolder folder);
}

/*
 * Generic holder that accepts a full media list plus an album flag.
 */
package app.picker.callback;

import java.util.ArrayList;

public class MediaListHolder<T> {

    // 默认空实现，由子类按需覆盖
    public void setAllData(ArrayList<T> mediaList, boolean isAlbum) {
    }
}

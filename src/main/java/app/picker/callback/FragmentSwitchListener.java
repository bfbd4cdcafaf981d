package app.picker.callback;

import androidx.fragment.app.Fragment;

/**
 * Gives both the new Fragment and its position, so callers need no lookup.
 */
public interface FragmentSwitchListener {
    /**
     * Fragment 切换时回调
     * 
     * @param fragment 新的 Fragment
     * @param position Fragment 位置
     */
    void onFragmentSwitch(Fragment fragment, int position);
}

/*
 * Merges the fragment's signals into one visible flag: hidden state, the user-visible hint set by
 * pagers, and pause and resume. setLazyVisible acts only when that flag changes. On the first show
 * after each view creation it calls onLazyLoad, then onLazyResume. Later shows call only
 * onLazyResume, and hiding calls onLazyStop.
 */
package com.norsavo.blewatch.base.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyLoadingFragment extends Fragment {
    public View rootView;
    /**
     * Stays false until initView has run, so a visible hint that arrives earlier does not fire any
     * callback.
     */
    public boolean viewCreated = false;
    public boolean firstLoad = true;
    public boolean visible = false; // 当前可见状态，保证状态不变时不重复回调

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        viewCreated = true;
        // The first show happens here and not in onResume, because onResume skips while firstLoad
        // is still true.
        if (!isHidden() && getUserVisibleHint()) {
            setLazyVisible(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing firstLoad's reset state means the next created view gets onLazyLoad again.
        resetLazyState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setLazyVisible(false);
        } else {
            setLazyVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment in a pager that was never the current page is not visible, so it gets no stop
        // call.
        if (visible && getUserVisibleHint()) {
            setLazyVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad && !isHidden() && !visible && getUserVisibleHint()) {
            setLazyVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (visible && !isVisibleToUser) {
                setLazyVisible(false);
            } else if (!visible && isVisibleToUser) {
                setLazyVisible(true);
            }
        }
    }

    public final void resetLazyState() {
        viewCreated = false;
        firstLoad = true;
    }

    public void setLazyVisible(boolean visible) {
        // Repeated signals are ignored. For example, onHiddenChanged(false) followed by onResume
        // fires onLazyResume only once.
        if (visible == this.visible)
            return;
        this.visible = visible;
        if (visible) {
            if (firstLoad) {
                firstLoad = false;
                // onLazyLoad runs before onLazyResume on the first show.
                onLazyLoad();
            }
            onLazyResume();
        } else {
            onLazyStop();
        }
    }

    /**
     * 当用户可见时 直接加载
     */
    public void onLazyLoad() {

    }

    /**
     * 当用户停止时调用 譬如 回到后台，或者跳转到非本页面 或者隐藏
     */
    public void onLazyStop() {

    }

    /**
     * 第一次加载后 ，会在用户可见时调用，回到后台或者其他情况再次可见时调用
     */
    public void onLazyResume() {

    }

    /**
     * 初始化view
     */
    public abstract void initView(View v);

    /**
     * 返回布局资源id
     */
    public abstract int getLayoutId();
}

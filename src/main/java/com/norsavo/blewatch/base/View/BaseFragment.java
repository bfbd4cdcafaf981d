/*
 * Base fragment that inflates its layout once and returns the same root view on each later
 * onCreateView. Subclasses supply the layout id and initData, which runs from onActivityCreated
 * once the view exists. initTitle connects the small title to a scroll threshold the same way
 * BaseActivity does.
 */
package com.norsavo.blewatch.base.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavo.blewatch.base.R;

import listener.ScrollListener;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public TextView titleView;
    public TextView titleBigView;
    public MyScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, so going back to this fragment reuses the existing
        // view tree and its state.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container,false);
        }
        return rootView;
    }

    public abstract int getLayoutId();
    public void setTitleVisibility(int visibility){
        if(titleView != null){
            titleView.setVisibility(visibility);
        }
    }

    public void initTitle(String title){
        // Does nothing before onCreateView has set rootView.
        if(rootView == null){
            return;
        }
        titleView = rootView.findViewById(R.id.titleTv);
        titleBigView = rootView.findViewById(R.id.titleBigTv);
        scrollView = rootView.findViewById(R.id.scroll);
        if(titleBigView != null){
            titleBigView.setText(title);
        }
        if(titleView != null){
            titleView.setText(title);
        }
        // When a large title exists, the small title keeps its layout visibility until the scroll
        // listener changes it.
        if(titleBigView == null&&titleView != null){
            titleView.setVisibility(View.VISIBLE);
        }
        if(scrollView != null && titleView != null){
            scrollView.setOnScrollListener(scrollListener);
        }
    }

    public ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onTopScroll() {

        }

        @Override
        public void onScrollChanged(int y) {
            if(titleView != null){
                if(y>120){
                    titleView.setVisibility(View.VISIBLE);
                }else {
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shows nothing when the fragment is detached or its activity is finishing or destroyed.
     * Unlike BaseActivity, it has no throttle.
     */
    public void showToast(String msg){
        if(getActivity()!= null&&!getActivity().isFinishing()&&!getActivity().isDestroyed())
            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views found through rootView are ready.
        initData(savedInstanceState);
    }

    public abstract void initData(Bundle savedInstanceState);
}

/*
 * Feeds a ViewPager from a fragment list; setFragments has to be called before the pager asks for
 * a count or a page, and the list's order sets each page's index.
 */
package com.norsavo.healthy.Adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments;
    public Context context;

    public MyPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

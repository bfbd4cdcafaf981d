package com.norsavo.blewatch.Activity.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norsavo.healthy.ModuleMain.HealthyFragment;
import com.norsavo.sport.ModuleMain.SportFragment;
import com.norsavo.user.ModuleMain.MineFragment;

import java.util.ArrayList;

/**
 * Fixed pages: 0 Healthy, 1 Sport, 2 Mine. MainActivity's checks for position 2 rely on this
 * order.
 */
public class MainAdapter extends FragmentStateAdapter {

    public ArrayList<Fragment> fragments;

    public MainAdapter(@NonNull FragmentActivity fm) {
        super(fm);
        addFragments();
    }

    public final void addFragments() {
        fragments = new ArrayList<>();
        fragments.add(new HealthyFragment());
        fragments.add(new SportFragment());
        fragments.add(new MineFragment());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instances built in the constructor, so a position always maps to the same
        // fragment object.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}

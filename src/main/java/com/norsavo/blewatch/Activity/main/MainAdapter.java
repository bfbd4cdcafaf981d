/*
 * Supplies the main ViewPager2 with its three pages in a fixed order: HealthyFragment at 0,
 * SportFragment at 1 and MineFragment at 2. MainActivity treats position 2 as the pairing page.
 */
package com.norsavo.blewatch.Activity.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norsavo.healthy.ModuleMain.HealthyFragment;
import com.norsavo.sport.ModuleMain.SportFragment;
import com.norsavo.user.ModuleMain.MineFragment;

import java.util.ArrayList;

public class MainAdapter extends FragmentStateAdapter {

    /**
     * Filled once with three fragments, so the item count stays three; createFragment replaces
     * entries by position.
     */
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
        // Builds a fresh instance each time and keeps the list pointing at the current one.
        Fragment fragment;
        if (position == 0) {
            fragment = new HealthyFragment();
        } else if (position == 1) {
            fragment = new SportFragment();
        } else {
            fragment = new MineFragment();
        }
        // set needs an entry at this index to exist already, which addFragments provides for
        // positions 0 to 2.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}

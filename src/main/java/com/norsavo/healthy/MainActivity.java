/*
 * Hosts the health screens in content_frame and starts on HealthyFragment. switchFragment keeps
 * each fragment added and shows one at a time by hiding the previous one.
 */
package com.norsavo.healthy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.ModuleMain.HealthyFragment;

public class MainActivity extends BaseActivity {

    public FragmentManager fragmentManager;

    public Fragment currentFragment;
    public FragmentTransaction transaction;

    /**
     * 界面Fragment切换。
     */
    public final void switchFragment(Fragment to) {
        // Fragments are matched by simple class name, so switching to the class already shown does
        // nothing. The same name is also the tag used to find an earlier instance.
        if (null == currentFragment || !to.getClass().getSimpleName().equals(currentFragment.getClass().getSimpleName())) {
            if (null == fragmentManager)
                fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            String toTag = to.getClass().getSimpleName();
            Fragment existing = fragmentManager.findFragmentByTag(toTag);
            if (existing == null) {
                transaction.add(R.id.content_frame, to, toTag);
            } else {
                // An already added fragment with that tag takes the place of the passed instance,
                // keeping its state, and the new object is dropped.
                to = existing;
            }
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(to);
            // Allows the commit even after state is saved, at the risk of the change being lost on
            // restore.
            transaction.commitAllowingStateLoss();
            currentFragment = to;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_main);
        switchFragment(new HealthyFragment());
    }
}

/*
 * Hosts the user module's main screen, opened through the ARouter path on the class, and shows
 * MineFragment in content_frame at creation; showFragment keeps one added fragment per class name
 * and switches by hiding and showing.
 */
package com.norsavo.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.user.ModuleMain.MineFragment;

@Route(path = "/user/main")
public class MainActivity extends BaseActivity {

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public Fragment currentFragment;

    public final void showFragment(Fragment showFragment) {
        // A request for the class already shown is ignored; the simple class name is both the
        // match key and the tag.
        if (currentFragment != null && showFragment.getClass().getSimpleName().equals(currentFragment.getClass().getSimpleName())) return;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        String showFragmentTag = showFragment.getClass().getSimpleName();
        // A fragment already held under that tag, such as one restored after recreation, is shown
        // instead of the argument.
        Fragment existingFragment = fragmentManager.findFragmentByTag(showFragmentTag);
        if (existingFragment == null) {
            fragmentTransaction.add(R.id.content_frame, showFragment, showFragmentTag);
        } else {
            showFragment = existingFragment;
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(showFragment);
        // Allows committing after state is saved, at the risk of losing this transaction on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = showFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_main_activity);
        showFragment(new MineFragment());
    }
}

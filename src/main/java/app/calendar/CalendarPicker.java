/*
 * Fluent builder that opens CalendarFragment as a dialog. Each setter stores an option on one
 * shared instance and returns that instance for chaining. show() needs a FragmentManager, replaces
 * any dialog already shown under TAG, and passes the stored cancelable flag, style, listener,
 * title and color to a new fragment.
 */
package app.calendar;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavo.healthy.Activity.CalendarFragment;

public class CalendarPicker {
    public static final String TAG = "CalendarPicker";
    public static CalendarPicker instance;

    public FragmentManager fragmentManager;
    public boolean cancelable;
    public int styleRes = 0;
    public OnDateSelectListener listener;
    public String title;
    public int colorRes;

    /**
     * Options persist on this shared instance between show() calls, so a caller that skips a
     * setter gets whatever value the previous caller left.
     */
    public static CalendarPicker getInstance() {
        if (instance == null) {
            synchronized (CalendarPicker.class) {
                if (instance == null) {
                    instance = new CalendarPicker();
                }
            }
        }
        return instance;
    }

    public CalendarPicker setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CalendarPicker setStyle(@StyleRes int styleRes) {
        this.styleRes = styleRes;
        return this;
    }

    public CalendarPicker setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public CalendarPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public CalendarPicker setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public CalendarPicker setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
        return this;
    }

    public void show() {
        if (fragmentManager == null) {
            throw new UnsupportedOperationException("CityPicker：method setFragmentManager() must be called.");
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            // The removal is committed in its own transaction. A new transaction is then begun,
            // because a FragmentTransaction can be committed only once.
            ft.remove(prev).commit();
            ft = fragmentManager.beginTransaction();
        }
        // Putting the transaction on the back stack lets the back button dismiss the dialog.
        ft.addToBackStack(null);

        CalendarFragment pickerFragment = CalendarFragment.newInstance(cancelable);
        pickerFragment.setAnimationStyle(styleRes);
        pickerFragment.setOnDateSelectListener(listener);
        pickerFragment.setTitle(title);
        pickerFragment.setColor(colorRes);
        // show(ft, TAG) adds the fragment under TAG and commits ft, so the next show() finds it
        // and replaces it.
        pickerFragment.show(ft, TAG);
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}

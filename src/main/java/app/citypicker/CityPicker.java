/*
 * Fluent builder that opens either the city picker dialog or the contact picker dialog from the
 * citypicker library. All settings live on one shared instance. show() and showContactPicker()
 * both need a FragmentManager; each removes whatever dialog is under TAG, puts a new transaction
 * on the back stack and shows its dialog with the stored options.
 */
package app.citypicker;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavo.blewatch.base.Model.ContactModel;
import com.zaaach.citypicker.view.CityPickerDialogFragment;
import com.zaaach.citypicker.view.ContactPickerDialogFragment;

import java.util.List;

import listener.CityPickCallback;
import listener.ContactConfirmCallback;

public class CityPicker {
    public static final String TAG = "CityPicker";
    public static CityPicker instance;

    public FragmentManager fragmentManager;
    public boolean cancelable;
    public int styleRes = 0;
    /**
     * Optional; when set, the dialog receives it as its target fragment with request code 0.
     */
    public Fragment targetFragment;
    /**
     * show() uses only cityListener and showContactPicker() uses only contactListener; both
     * listeners stay set on the shared instance.
     */
    public CityPickCallback cityListener;
    public ContactConfirmCallback contactListener;

    public static CityPicker getInstance() {
        if (instance == null) {
            synchronized (CityPicker.class) {
                if (instance == null) {
                    instance = new CityPicker();
                }
            }
        }
        return instance;
    }

    public CityPicker setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CityPicker setStyle(@StyleRes int styleRes) {
        this.styleRes = styleRes;
        return this;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
        return this;
    }

    public CityPicker setContactPickListener(ContactConfirmCallback callback) {
        this.contactListener = callback;
        return this;
    }

    public CityPicker setCityPickListener(CityPickCallback callback) {
        this.cityListener = callback;
        return this;
    }

    public CityPicker setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        return this;
    }

    /**
     * Throws UnsupportedOperationException when no FragmentManager has been set, before any
     * transaction is begun.
     */
    public void show() {
        if (fragmentManager == null) {
            throw new UnsupportedOperationException("CityPicker：method setFragmentManager() must be called.");
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            // Both pickers use the same TAG, so opening one also removes an open instance of the
            // other. The removal is committed separately and a new transaction is begun, because a
            // committed transaction can't be reused.
            ft.remove(prev).commit();
            ft = fragmentManager.beginTransaction();
        }
        ft.addToBackStack(null);

        CityPickerDialogFragment pickerFragment = CityPickerDialogFragment.newInstance(cancelable);
        pickerFragment.setAnimStyle(styleRes);
        pickerFragment.setPickListener(cityListener);
        if (null != targetFragment)
            pickerFragment.setTargetFragment(targetFragment, 0);
        pickerFragment.show(ft, TAG);
    }

    /**
     * Same sequence as show(), but it opens the contact dialog with contactListener and the given
     * contacts list.
     */
    public void showContactPicker(List<ContactModel> contacts) {
        if (fragmentManager == null) {
            throw new UnsupportedOperationException("CityPicker：method setFragmentManager() must be called.");
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev).commit();
            ft = fragmentManager.beginTransaction();
        }
        ft.addToBackStack(null);

        ContactPickerDialogFragment pickerFragment = ContactPickerDialogFragment.newInstance(cancelable);
        pickerFragment.setAnimStyle(styleRes);
        pickerFragment.setListener(contactListener);
        pickerFragment.setContacts(contacts);
        if (null != targetFragment)
            pickerFragment.setTargetFragment(targetFragment, 0);
        pickerFragment.show(ft, TAG);
    }

}

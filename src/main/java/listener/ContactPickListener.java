package listener;

import com.norsavo.blewatch.base.Model.ContactModel;

/**
 * A contact row's tick changed.
 */
public interface ContactPickListener {
    void onContactChecked(int position, ContactModel contactModel, boolean isChecked);
}

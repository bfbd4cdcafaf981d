package listener;

import com.norsavo.blewatch.base.Model.ContactModel;

import java.util.List;

/**
 * The contact picker's confirm: the ticked contacts.
 */
public interface ContactConfirmCallback {
    void onConfirm(List<ContactModel> contacts);
}

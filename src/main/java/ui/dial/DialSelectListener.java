/*
 * Callbacks a dial presenter uses to report the initial selection, item clicks and send progress.
 */
package ui.dial;

import com.norsavo.blewatch.base.Model.Dial;

public interface DialSelectListener {

    void onDialSelected(Dial dial);

    void onDialClicked(Dial dial);

    void onSendProgress(int selectValue);
}

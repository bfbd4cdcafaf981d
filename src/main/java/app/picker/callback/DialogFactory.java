/*
 * Supplies a Dialog built for the Context passed to create.
 */
package app.picker.callback;

import android.app.Dialog;
import android.content.Context;

public interface DialogFactory {
    Dialog create(Context context);
}

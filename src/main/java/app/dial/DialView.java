/*
 * Callbacks through which the dial presenter shows a chosen dial, a crop, a send result and a
 * screen flag.
 */
package app.dial;

import com.norsavo.blewatch.base.Model.Dial;
import com.yalantis.ucrop.UCrop;

public interface DialView
{
    void showDial(Dial dial);

    void showCrop(UCrop of);

    void showSendResult(int result, String string);

    void setScreenFlag(boolean isCircle);
}

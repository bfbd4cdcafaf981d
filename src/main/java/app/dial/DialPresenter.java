/*
 * Declares the operations a dial screen's view drives: detaching, showing a list of dials,
 * cropping a photo, and sending dial files and background pictures.
 */
package app.dial;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;

import java.util.ArrayList;

public interface DialPresenter
{
    void detach();
    void sendDialFile(String fileUrl, int address);
    void sendBackground(String pictureUrl, String clock);
    void cropPhoto(Uri uri);
    void startSendBackground(String picBg);
    void startSendDial(String fileName);
    void showDials(RecyclerView recyclerView, ArrayList<Dial> dialIds);
}

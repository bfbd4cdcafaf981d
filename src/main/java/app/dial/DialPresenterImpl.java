/*
 * Drives a dial screen. showDials fills a horizontal list, and a tap stores the chosen dial and
 * hands it to the view. The stored dial supplies the pointer number that startSendBackground and
 * startSendDial pass to DataClient, so a dial must be picked before either runs. The send and crop
 * methods report back through the view, and each report is skipped once detach has cleared it.
 */
package app.dial;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.HSpaceItem;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.Adapter.DIYAdapter;
import com.norsavo.user.R;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;

public class DialPresenterImpl implements DialPresenter
{
    public Context context;
    public DialView view;
    /**
     * Last dial tapped in the list; null until the first tap.
     */
    public Dial dial;
    public int style;


    public DialPresenterImpl(Context context, DialView view, int style)
    {
        this.context = context;
        this.view = view;
        this.style = style;
    }

    /**
     * Tap handler that takes the Dial at the tapped index of the list given to showDials. With no
     * view attached, the tap is ignored and the stored dial keeps its previous value.
     */
    private void onDialSelected(ArrayList ids, int position)
    {
        if(view == null) return;
        dial = ((Dial) ids.get(position));
        view.showDial(dial);
    }

    @Override
    public void detach()
    {
        // Callers check for null, so results after this are dropped; sendDialFile sends nothing at
        // all once detached.
        view = null;
    }

    @Override
    public void sendDialFile(String fileUrl, int address)
    {
        Dt.d("DiyPresenterImpl06 sendDial fileUrl=" + fileUrl + ", address=" + address);
        if (view != null)
        {
            int num = DataClient.getInstance().sendBleFile(7, fileUrl, address, 0);
            view.showSendResult(num, context.getString(R.string.user_send_dial));
        }

    }

    @Override
    public void sendBackground(String pictureUrl, String clock)
    {
        Dt.d("DiyPresenterImpl06 dialsend sendBackground pictureUrl = " + pictureUrl + ", clock = " +
                clock);
        try
        {
            // clock must be a decimal integer: "3" is sent as 3, while a non-numeric value throws
            // NumberFormatException, which the catch swallows, so the view gets no result.
            int num = DataClient.getInstance().sendDialBackgroundMtk(1, Integer.parseInt(clock),
                    pictureUrl, true);
            Dt.d("DiyPresenterImpl06 dialsend num = " + num);
            if (view != null)
                view.showSendResult(num, context.getString(R.string.user_send_background));
        } catch (Exception e)
        {
            Dt.d("dialsend diy sendBackground pictureUrl = " + pictureUrl + ", Exception = " +
                    e.getMessage());
        }

    }

    @Override
    public void cropPhoto(Uri input)
    {
        try
        {
            UCrop of = DataClient.getInstance().cropPhoto(input);
            if(view != null)
                view.showCrop(of);
        } catch (Exception e)
        {
            // On failure the view still gets a call, with null in place of the crop, so showCrop
            // must accept null.
            e.printStackTrace();
            if(view != null)
                view.showCrop(null);
        }

    }

    @Override
    public void startSendBackground(String picBg)
    {
        Dt.d("DiyPresenterImpl06 startToSendBackground picBg=" + picBg + ", clock=" +
                dial.getPointerNumber());
        // Unlike sendBackground, the clock comes from the selected dial, and nothing is reported
        // to the view.
        DataClient.getInstance().sendDialBackgroundMtk(0, dial.getPointerNumber(), picBg, true);
    }

    @Override
    public void startSendDial(String fileName)
    {
        Dt.d("DiyPresenterImpl06 startToSendDial fileName=" + fileName);
        DataClient.getInstance().startSendBleFile(6, dial.getPointerNumber(), fileName);
    }

    @Override
    public void showDials(RecyclerView recycle, ArrayList<Dial> dials)
    {
        recycle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                false));

        SportWatchAppFunctionConfigDTO sportConfig = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(context));
        // False when no config is stored for the current user; true only when the stored
        // screenType is 0.
        boolean is240240 = false;
        if (sportConfig != null)
            is240240 = sportConfig.screenType == 0;

        DIYAdapter adapter = new DIYAdapter(dials, context, style);
        recycle.setAdapter(adapter);
        recycle.setHasFixedSize(true);
        recycle.setNestedScrollingEnabled(false);

        recycle.addItemDecoration(new HSpaceItem((int) ImageUtil.INSTANCE.dpToPx(10)));
        if(view != null)
            view.setScreenFlag(is240240);
        // The adapter's position indexes into the same dials list it was built from.
        adapter.setOnItemClickListener(i -> onDialSelected(dials, i));
    }
}

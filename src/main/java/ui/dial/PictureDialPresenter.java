/*
 * Shows dials in a three-column grid and sends the chosen one as a picture background. bindView
 * and item clicks store the picked dial's pointer number and a PICTURE-prefixed file name. Both
 * send methods read those fields rather than their arguments, so a dial must be picked before
 * either is called.
 */
package ui.dial;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.GridSpaceItem;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.Adapter.DialAdapter;

import java.util.List;

/*
 *以图片背景方式发送的表盘处理逻辑*/
public class PictureDialPresenter implements DialPresenter {

    /**
     * Always PICTURE followed by pointerNumber, e.g. PICTURE2 for pointer number 2.
     */
    public String fileName;

    public Context context;
    public int pointerNumber;
    public DialSelectListener listener;

    public PictureDialPresenter(Context context, DialSelectListener listener) {
        Dt.d("SelectDialPresenterImpl06 getViewConfig");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindView(RecyclerView recyclerView, List<Dial> dialList) {
        // 指定Item的布局方式为网格 3列
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        final DialAdapter adapter = new DialAdapter(dialList, context);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        int pxValue = (int) ImageUtil.INSTANCE.dpToPx(10);
        recyclerView.addItemDecoration(new GridSpaceItem(3, pxValue, pxValue, pxValue));

        // Preselects the first dial when a listener exists and the list is non-empty; otherwise
        // fileName stays null and pointerNumber stays 0.
        if (null != listener && dialList.size() != 0) {
            fileName = "PICTURE" + dialList.get(0).getPointerNumber();
            pointerNumber = dialList.get(0).getPointerNumber();
            Dial dial = dialList.get(0);
            dial.setFileName(fileName);
            listener.onDialSelected(dial);
        }

        adapter.setOnItemClickListener((position, id) -> {
            onItemClick(adapter, position, id);
        });
    }

    @Override
    public void sendDial2(String dialData, int currentDialId) {
        Dt.d("SelectDialPresenterImpl06 sendDial() entry ,pictureUrl=" + dialData + ",address=" + currentDialId);
        // dialData only decides whether the send happens. The call itself uses pointerNumber and
        // fileName, and currentDialId is not used here.
        if (null != dialData) {
            try {

                // The leading argument is 1 here and 0 in startToSendDial2, and the returned value
                // is reported as progress.
                int progress = DataClient.getInstance().sendDialBackgroundMtk(1, pointerNumber, fileName,false);
                if (null != listener) {
                    listener.onSendProgress(progress);
                }

            } catch (Exception e) {
                // Any exception from the send is printed and swallowed, so the listener gets no
                // progress for that attempt.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startToSendDial2() {
        Dt.d("SelectDialPresenterImpl06 startToSendDial() entry");
        // The returned value is discarded here.
        DataClient.getInstance().sendDialBackgroundMtk(0, pointerNumber, fileName,false);
    }

    @Override
    public void onDestroy() {

    }

    private void onItemClick(DialAdapter adapter, int position, int id) {
        if (null != listener) {
            Dial dial = adapter.getDial(id);
            pointerNumber = dial.getPointerNumber();
            fileName = "PICTURE" + dial.getPointerNumber();
            dial.setFileName(fileName);
            listener.onDialClicked(dial);
        }
    }
}

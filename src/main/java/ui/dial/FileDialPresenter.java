/*
 * Shows dials in a three-column grid and sends the chosen one as a file. bindView and item clicks
 * store the chosen dial's pointer number and a derived file name in shared fields.
 * startToSendDial2 sends using those fields, so a dial must be picked first; until then fileName
 * is null and pointerNumber is 0.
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
 *以文件方式发送的表盘处理逻辑*/
public class FileDialPresenter implements DialPresenter {

    public Context context;
    public DialSelectListener listener;
    public String fileName;
    /**
     * Both fields change together whenever a dial is picked, and fileName is always "watch"
     * followed by this number.
     */
    public int pointerNumber;

    public FileDialPresenter(Context context, DialSelectListener listener) {
        Dt.d("SelectDialPresenterWithFileImpl getViewConfig");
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
        recyclerView.setItemAnimator(null);

        // Ten dp converted to pixels, passed three times to GridSpaceItem.
        int pxValue = (int) ImageUtil.INSTANCE.dpToPx(10);
        recyclerView.addItemDecoration(new GridSpaceItem(3, pxValue, pxValue, pxValue));

        // With a listener and a non-empty list, the first dial is preselected. A pointer number of
        // 5, for example, sets fileName to watch5 on this presenter and on the dial before
        // onDialSelected fires. An empty list or a missing listener leaves both fields unset.
        if (null != listener && dialList.size() != 0) {
            pointerNumber = dialList.get(0).getPointerNumber();
            fileName = "watch" + dialList.get(0).getPointerNumber();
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
        Dt.d("SelectDialPresenterWithFileImpl sendDial() entry ,pictureUrl=" + dialData + ",address=" + currentDialId);
        if (null != listener) {
            // The value returned by the send call goes straight to the listener as progress;
            // nothing is sent when there is no listener.
            int progress = DataClient.getInstance().sendBleFile(4,dialData, currentDialId,0);
            listener.onSendProgress(progress);
        }
    }

    @Override
    public void startToSendDial2() {
        Dt.d("SelectDialPresenterWithFileImpl startToSendDial() entry ");
        // Uses the fields set by bindView or by the latest item click.
        DataClient.getInstance().startSendBleFile(3,pointerNumber, fileName);
    }

    @Override
    public void onDestroy() {
    }

    private void onItemClick(DialAdapter adapter, int position, int id) {
        if (null != listener) {
            // The dial is looked up by id, not by adapter position.
            Dial dial = adapter.getDial(id);
            fileName = "watch" + dial.getPointerNumber();
            pointerNumber = dial.getPointerNumber();
            dial.setFileName(fileName);
            listener.onDialClicked(dial);
        }
    }
}

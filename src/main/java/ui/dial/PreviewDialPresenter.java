/*
 * Shows dials in a horizontal list for preview and marks the dial at the given position as checked
 * and selected. Clicks report the clicked dial with a watch-prefixed file name. startToSendDial2
 * takes the file name from the activity's dial rather than from this presenter, and sendDial2 does
 * nothing.
 */
package ui.dial;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.HSpaceItem;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.Activity.dial.DialSelectPreviewActivity;
import com.norsavo.user.Adapter.DialAdapter;

import java.util.List;

/**
 * 预览表盘逻辑
 * 显示 水平滚动列表
 */
public class PreviewDialPresenter implements DialPresenter {

    public final String tag = getClass().getSimpleName();
    public DialSelectPreviewActivity activity;
    /**
     * Index of the initially selected dial; bindView requires it to be within the list whenever
     * the list is non-empty.
     */
    public int position = 0;
    public DialSelectListener listener;
    public DialAdapter adapter;

    public PreviewDialPresenter(DialSelectPreviewActivity activity, DialSelectListener listener, int position) {
        Dt.d(tag + " getViewConfig");
        this.activity = activity;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void bindView(RecyclerView rvPreviewDial, List<Dial> dialList) {
        // 指定Item的布局方式为横向
        rvPreviewDial.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));

        // Only the dial at position is marked checked, and its file name becomes "watch" plus its
        // pointer number, e.g. watch3.
        if (null != listener && dialList.size() > 0) {
            dialList.get(position).setCheck(true);
            Dial dial = dialList.get(position);
            dial.setFileName("watch" + dialList.get(position).getPointerNumber());
            listener.onDialSelected(dial);
        }

        adapter = new DialAdapter(dialList, activity);
        // setHasStableIds throws IllegalStateException once the adapter has observers, so it is
        // set before setAdapter registers the RecyclerView.
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(true);
        }
        rvPreviewDial.addItemDecoration(new HSpaceItem((int) ImageUtil.INSTANCE.dpToPx(10)));
        rvPreviewDial.setAdapter(adapter);
        rvPreviewDial.setHasFixedSize(true);
        rvPreviewDial.setNestedScrollingEnabled(false);
        rvPreviewDial.setItemAnimator(null);

        adapter.setOnItemClickListener((position, id) -> {
            onItemClick(position, id);
        });
    }

    /**
     * Clicks neither update position nor store the file name here; they only tag the clicked dial,
     * which is looked up by id.
     */
    private void onItemClick(int position, int id) {
        String watchName = "watch" + adapter.getDial(id).getPointerNumber();
        if (null != listener) {
            Dial dial = adapter.getDial(id);
            dial.setFileName(watchName);
            listener.onDialClicked(dial);
        }
    }

    @Override
    public void sendDial2(String name, int selectValue) {

    }

    @Override
    public void startToSendDial2() {

        if (null != listener) {
            // Progress 100 is reported before the send call is made.
            listener.onSendProgress(100);
        }

        // Joins the app's external files directory and the activity's dial file name, e.g. <files
        // dir>/watch3.
        String file = activity.getExternalFilesDir(null).getPath()+"/" + activity.dial.getFileName();
        Dt.d("data****", tag + " startToSendDial file = " + file);
        DataClient.getInstance().sendWatchDial(file);
    }

    @Override
    public void onDestroy() {
        // Clearing the listener makes each later listener null check skip its callback.
        listener = null;
    }
}

package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.DateUtil;

/**
 * The watch's schedules: text and time, in the list's order.
 */
public class ScheduleAdapter extends BaseAdapter {
    public Context context;
    public List<ScheduleData> scheduleList = new ArrayList<>();

    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    public void setScheduleList(List<ScheduleData> list) {
        scheduleList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scheduleList.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.user_adapter_text_item, parent, false);
        ScheduleData schedule = scheduleList.get(position);
        ((TextView) view.findViewById(R.id.itemTitleTv)).setText(schedule.msg);
        TextView info = view.findViewById(R.id.itemInfoTv);
        info.setVisibility(View.VISIBLE);
        info.setText(DateUtil.formatEpochSeconds(schedule.time, "yyyy/MM/dd HH:mm"));
        return view;
    }
}

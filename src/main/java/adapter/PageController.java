package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavo.blewatch.base.db.dbModel.NotificationData;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import callback.OnSwitchListener;

/**
 * The notification switches: first SMS forwarding (reported to the listener, kept under the
 * "smsState" pref), then one switch per app, saved on its NotificationData row.
 */
public class PageController extends BaseAdapter {
    public static final String SMS_STATE = "smsState";

    public Context context;
    public OnSwitchListener listener;
    public List<NotificationData> notifications = new ArrayList<>();

    public PageController(Context context, OnSwitchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<NotificationData> list) {
        notifications = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * The SMS permission was refused: the SMS switch goes off again.
     */
    public void onPermissionDenied() {
        AppPrefs.getInstance().putBoolean(context, SMS_STATE, false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notifications.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : notifications.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.user_adapter_text_item, parent, false);
        TextView title = view.findViewById(R.id.itemTitleTv);
        Switch itemSwitch = view.findViewById(R.id.itemSw);
        itemSwitch.setVisibility(View.VISIBLE);
        itemSwitch.setOnCheckedChangeListener(null);
        if (position == 0) {
            title.setText(context.getString(R.string.screens_sms));
            itemSwitch.setChecked(AppPrefs.getInstance().getBoolean(context, SMS_STATE, false));
            itemSwitch.setOnCheckedChangeListener((button, checked) -> {
                AppPrefs.getInstance().putBoolean(context, SMS_STATE, checked);
                if (listener != null) {
                    listener.onSwitch(checked);
                }
            });
        } else {
            NotificationData data = notifications.get(position - 1);
            title.setText(data.name);
            itemSwitch.setChecked(data.state);
            itemSwitch.setOnCheckedChangeListener((button, checked) -> {
                data.state = checked;
                data.update();
            });
        }
        return view;
    }
}

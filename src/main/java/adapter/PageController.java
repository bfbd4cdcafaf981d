/*
 * Backs the notification switches. Row 0 is SMS forwarding and row n is notifications[n-1].
 * setData filters out the "message" row so it is not shown twice. The SMS switch reads its state
 * from SportDataRepository, saves through UserInfoManager.saveNotification, then tells the
 * listener. An app switch writes onto its own NotificationData and calls update().
 * onPermissionDenied saves false and refreshes, so row 0 is redrawn off.
 */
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

import app.download.SportDataRepository;
import app.download.UserInfoManager;
import callback.OnSwitchListener;

/**
 * The notification switches: first SMS forwarding (reported to the listener), then one switch per
 * app; each is saved on its NotificationData row, SMS on the row named "message", which
 * BleServiceController reads when the service starts.
 */
public class PageController extends BaseAdapter {
    /**
     * The packageName of the SMS row; rows with it are kept out of notifications because row 0
     * stands for them.
     */
    public static final String SMS = "message";

    public Context context;
    public OnSwitchListener listener;
    public List<NotificationData> notifications = new ArrayList<>();

    public PageController(Context context, OnSwitchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<NotificationData> list) {
        // A new list each time, so filtering never changes the caller's list.
        notifications = new ArrayList<>();
        if (list != null) {
            for (NotificationData data : list) if (!SMS.equals(data.packageName)) notifications.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The SMS permission was refused: the SMS switch goes off again.
     */
    public void onPermissionDenied() {
        UserInfoManager.getInstance().saveNotification(SMS, context.getString(R.string.screens_sms), false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notifications.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no NotificationData, and later rows shift by one: position 3 gives
        // notifications.get(2).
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
        // Must come before setChecked. A recycled view still holds the previous row's listener,
        // and setChecked would fire it, saving this row's state onto that other row.
        itemSwitch.setOnCheckedChangeListener(null);
        if (position == 0) {
            title.setText(context.getString(R.string.screens_sms));
            itemSwitch.setChecked(SportDataRepository.getInstance().isNotificationEnabled(SMS));
            itemSwitch.setOnCheckedChangeListener((button, checked) -> {
                // The shown title is saved as the SMS row's display name.
                UserInfoManager.getInstance().saveNotification(SMS, title.getText().toString(), checked);
                if (listener != null) {
                    listener.onSwitch(checked);
                }
            });
        } else {
            NotificationData data = notifications.get(position - 1);
            title.setText(data.name);
            itemSwitch.setChecked(data.state);
            itemSwitch.setOnCheckedChangeListener((button, checked) -> {
                // The in-memory state is updated too, so a redraw without a new setData still
                // shows the new value.
                data.state = checked;
                data.update();
            });
        }
        return view;
    }
}

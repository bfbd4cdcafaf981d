/*
 * Builds the Mine menu as a list of string resource ids and shows each id's text as a row title.
 * update reads the signed-in user's id from AppPrefs and asks SportDataRepository for that user's
 * config and auto-test setting. It then rebuilds the list in a fixed order, slots in the optional
 * entries and redraws. The menu changes only when update is called again.
 */
package com.norsavo.user.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import listener.ItemClickListener;

/**
 * The Mine tab's menu grid. Each item is its title string id, which is what the listener gets.
 * The camera item (where its switch is turned on and off) shows when the watch has a config,
 * automatic measuring only when the config has an auto test.
 */
public class DeviceManagementAdapter extends RecyclerView.Adapter<DeviceManagementAdapter.MenuHolder> {
    public Context context;
    public List<Integer> items = new ArrayList<>();
    public ItemClickListener listener;

    public DeviceManagementAdapter(Context context) {
        this.context = context;
        // The list is filled before the RecyclerView first asks for the item count.
        update();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void update() {
        long userId = AppPrefs.getInstance().getUserId(context);
        SportWatchAppFunctionConfigDTO config = SportDataRepository.getInstance().getSportConfig(userId);
        // With no config and auto test off, this gives eight items: plan, find watch, call, unit,
        // notification, schedule, contact and about; with both present it gives ten.
        items = new ArrayList<>();
        items.add(R.string.user_plan);
        items.add(R.string.user_find_watch);
        items.add(R.string.user_ble_call);
        // The camera entry goes after call only when the user has a config.
        if (config != null) {
            items.add(R.string.user_ble_camera);
        }
        items.add(R.string.user_unit);
        items.add(R.string.user_notification);
        items.add(R.string.user_schedule);
        // Automatic measuring goes between schedule and contact only when the repository reports
        // an enabled auto test.
        if (SportDataRepository.getInstance().hasAutoTestEnabled(userId)) {
            items.add(R.string.user_auto);
        }
        items.add(R.string.contact);
        items.add(R.string.user_about);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_adapter_menu_item, parent, false);
        MenuHolder holder = new MenuHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The listener gets the string id, not the position, so handlers matching on
                // R.string values stay correct whichever optional entries are shown.
                listener.onItemClick(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        // The title is resolved at bind time from the context's resources.
        holder.titleText.setText(context.getString(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.menuTitleTv);
        }
    }
}

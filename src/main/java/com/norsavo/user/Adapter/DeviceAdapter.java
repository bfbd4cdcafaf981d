/*
 * Lists DeviceModel entries as rows with the name over the address and an optional picture.
 * setDevices replaces the list as a whole with a copy, so later changes to the caller's list only
 * show after the next call; a null argument throws. clearDevices empties the list, and both calls
 * redraw every row. Taps reach the listener as positions into the current list.
 */
package com.norsavo.user.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.DeviceModel;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

/**
 * The watches found by the Bluetooth search: name and address; a tap reports the position.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
    public Context context;
    public List<DeviceModel> devices = new ArrayList<>();
    public ItemClickListener listener;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<DeviceModel> devices) {
        this.devices = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    public void clearDevices() {
        // A fresh empty list is assigned rather than clearing the old one, which leaves any list
        // passed earlier untouched.
        devices = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_adapter_device_list, parent, false);
        DeviceHolder holder = new DeviceHolder(view);
        view.setOnClickListener(v -> {
            // Taps on a row that is between layouts (NO_POSITION) are dropped.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        DeviceModel device = devices.get(position);
        // The name goes on the first line and the address on the second.
        holder.nameView.setText(device.getName() + "\n" + device.getMac());
        // The picture view is optional in the row layout; without it no image is loaded.
        if (holder.watchImage != null) {
            ImageUtil.INSTANCE.loadUrlWithPlaceholder(context, device.getImg(), holder.watchImage, R.mipmap.adddevice_circle);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView watchImage;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameTv);
            watchImage = itemView.findViewById(R.id.watchIv);
        }
    }
}

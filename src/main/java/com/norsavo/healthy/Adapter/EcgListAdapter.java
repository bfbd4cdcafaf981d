/*
 * Lists timed entries under month headers. The caller supplies the full display list together with
 * the entries in it that act as headers. A row counts as a header when headerItems contains it,
 * which depends on how TimedEntry defines equals. Header rows show year and month; other rows show
 * date and time plus getKind followed by "Bpm", and only the last row shows its bottom block.
 * Clicks on non-header rows report the adapter position to the ItemClickListener.
 */
package com.norsavo.healthy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.health.model.TimedEntry;
import app.prefs.DateUtil;

import com.norsavo.healthy.R;

import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class EcgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<TimedEntry> headerItems=new ArrayList<>();
    /**
     * Every shown row, headers included; adapter positions index into this list.
     */
    public ArrayList<TimedEntry> displayItems=new ArrayList<>();

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public EcgListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are kept by reference; a header entry is drawn only if it is also in
     * displayItems, since the row count comes from displayItems alone.
     */
    public void setData(ArrayList<TimedEntry> headerItems, ArrayList<TimedEntry> displayItems) {
        this.headerItems = headerItems;
        this.displayItems = displayItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        TimedEntry item = displayItems.get(position);
        // contains scans the list on each call, so each type lookup costs up to headerItems.size()
        // equality checks.
        if (headerItems.contains(item)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimedEntry item = displayItems.get(position);
        if (holder.getItemViewType() == 0) {
            TimeHolder timeHolder = (TimeHolder) holder;
            // The timestamp is read as seconds; headers show only year and month.
            String textTime = DateUtil.formatSeconds(item.getTimestamp(),"yyyy/MM");
            timeHolder.timeText.setText(textTime);
        } else {
            EcgHolder ecgHolder = (EcgHolder) holder;
            ecgHolder.timeText.setText(DateUtil.formatSeconds(item.getTimestamp(),"MM/dd HH:mm:ss"));
            ecgHolder.dataText.setText(String.format(Locale.ENGLISH,"%d Bpm",item.getKind()));
            // Recycled holders may come from any row, so bottomRl is set on every bind: shown on
            // the final row and hidden on all others.
            if (position==displayItems.size()-1){
                ecgHolder.bottomLayout.setVisibility(View.VISIBLE);
            }else {
                ecgHolder.bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {

        public TextView timeText;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
        }
    }

    public static class EcgHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView timeText,typeText,dataText;
        public ImageView typeIcon,gpsIcon;
        public RelativeLayout bottomLayout;

        public EcgHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            timeText = itemView.findViewById(R.id.timeTv);
            typeText = itemView.findViewById(R.id.typeTv);
            dataText = itemView.findViewById(R.id.dataTv);
            typeIcon = itemView.findViewById(R.id.typeIv);
            gpsIcon = itemView.findViewById(R.id.gpsIv);
            bottomLayout = itemView.findViewById(R.id.bottomRl);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_adapter_sport_time_list, null);
            holder = new TimeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_adapter_ecg_list, null);
            holder = new EcgHolder(view);
            ((EcgHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        return holder;
    }
}

/*
 * Shows report detail rows, each with a time of day and a data text, from a list passed to the
 * constructor and kept by reference.
 */
package com.norsavo.healthy.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.DateUtil;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.healthy.R;

import java.util.List;

public class ReportInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ReportInfoData> items;


    public ReportInfoAdapter(List<ReportInfoData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because it is read here without a
        // check.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReportInfoData infoData = items.get(position);
        ReportInfoHolder infoHolder= (ReportInfoHolder) holder;
        // getTime is read as seconds and shown as hours and minutes only; getData is shown as it
        // is.
        infoHolder.timeText.setText(DateUtil.formatSeconds(infoData.getTime(),"HH:mm"));
        infoHolder.dataText.setText(infoData.getData());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_adapter_report_list_part, null);
        RecyclerView.ViewHolder holder = new ReportInfoHolder(view);
        return holder;
    }

    public class ReportInfoHolder extends RecyclerView.ViewHolder{

        public TextView timeText,dataText;

        public ReportInfoHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
            dataText = itemView.findViewById(R.id.dataTv);
        }
    }
}

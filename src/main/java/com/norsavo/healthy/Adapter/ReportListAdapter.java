/*
 * Shows a RecyclerView list of report entries in which some entries act as month headings. Only
 * the `reports` list is indexed for row count and binding. An entry gets view type 0 when
 * `monthHeaders` also contains it and type 1 otherwise. onCreateViewHolder picks a heading or data
 * layout from that type, and onBindViewHolder fills it: headings show year and month, data rows
 * show a month/day time plus the entry's data text. Callers replace both lists together through
 * updateData.
 */
package com.norsavo.healthy.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.DateUtil;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Every entry that should render as a heading must sit at its own position inside `reports`,
     * because `monthHeaders` is only checked for membership and is never indexed.
     */
    public List<ReportInfoData> reports = new ArrayList<>(), monthHeaders = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType ==0 ){

            // With a null parent, the layout root's layout_ attributes are not applied when
            // inflating.
            View view = inflater.inflate(R.layout.healthy_adapter_sport_time_list,null);

            holder = new ReportTimeHolder(view);

        }else {

            View view = inflater.inflate(R.layout.healthy_adapter_report_list,null);

            holder = new ReportDataHolder(view);


        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ReportInfoData reportInfoData = reports.get(position);

        if (holder.getItemViewType() == 0){
            ReportTimeHolder timeHolder = (ReportTimeHolder) holder;

            // Heading rows show only year and month, using the pattern yyyy/MM.
            timeHolder.getTimeText().setText(DateUtil.formatSeconds(reportInfoData.getTime(),"yyyy/MM"));

        }else {

            ReportDataHolder dataHolder = (ReportDataHolder) holder;

            dataHolder.getTimeText().setText(DateUtil.formatSeconds(reportInfoData.getTime(),"MM/dd HH:mm"));
            dataHolder.getDataText().setText(reportInfoData.getData());

            // Visibility is set in both branches so a recycled holder never keeps the bottom
            // layout VISIBLE from an earlier last-row binding.
            if(position == getItemCount() -1){

                dataHolder.getBottomLayout().setVisibility(View.VISIBLE);

            }else {

                dataHolder.getBottomLayout().setVisibility(View.GONE);
            }


        }




    }

    @Override
    public int getItemViewType(int position) {


        ReportInfoData sportData = reports.get(position);
        // contains compares using equals and scans the whole list on every call, so the heading
        // test depends on how ReportInfoData defines equality.
        if (monthHeaders.contains(sportData)){
            //head
            return 0;
        }else{
            //data
            return 1;
        }



    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * The given lists are stored as-is, so later changes the caller makes to them reach the
     * adapter without a notify; notifyDataSetChanged then rebinds every row.
     */
    public void updateData(List<ReportInfoData> reports,List<ReportInfoData> headers){
        this.reports = reports;
        this.monthHeaders = headers;
        notifyDataSetChanged();
    }



    /**
     * Inner, non-static holder for heading rows; it keeps a reference to its enclosing adapter.
     */
    public class ReportTimeHolder extends RecyclerView.ViewHolder {

        public TextView timeText;

        public ReportTimeHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
        }

        public TextView getTimeText() {
            return timeText;
        }
    }

    /**
     * Holder for data rows; bottomLayout is shown only on the final row.
     */
    public class ReportDataHolder extends RecyclerView.ViewHolder {

        public TextView timeText, dataText;
        public RelativeLayout bottomLayout;

        public ReportDataHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
            dataText = itemView.findViewById(R.id.dataTv);
            bottomLayout = itemView.findViewById(R.id.bottomRl);
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView getDataText() {
            return dataText;
        }

        public RelativeLayout getBottomLayout() {
            return bottomLayout;
        }
    }

}

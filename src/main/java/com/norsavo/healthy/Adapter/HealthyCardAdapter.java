/*
 * Shows daily health data as cards, one per DayHealthData, and pads an odd count with one edit
 * card so the total is even. Each card shows the data type's icon and name, a chart, and a value
 * text that the HealthDataType builds from a HealthStateImpl, plus the update date. Card and edit
 * views share HealthyCardHolder and one click path, so a click on the edit card reports position
 * items.size() to the listener.
 */
package com.norsavo.healthy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.HealthDataType;
import app.device.HealthStateImpl;
import app.health.model.DayHealthData;
import app.prefs.DateUtil;

import com.norsavo.healthy.R;
import com.norsavo.healthy.View.HealthyTableView;

import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HealthyCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DayHealthData> items=new ArrayList<>();
    public Context context;
    public ItemClickListener listener;

    public HealthyCardAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list in place; since setItems keeps the caller's reference, the caller's list is
     * emptied too.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<DayHealthData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // an odd number of cards gets one extra slot for the edit card
    @Override
    public int getItemCount() {
        return  items.size()%2==0?items.size():items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, positions 0 to 2 are cards and position 3 is the edit slot (type
        // 1); with 4 items no edit slot exists.
        if (items.size() % 2 == 1 && position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position check also stops items.get from reading past the end of the list.
        if (holder.getItemViewType()==0 && position!=items.size()){
            DayHealthData dayHealthData=items.get(position);

            HealthyCardHolder cardHolder= (HealthyCardHolder) holder;

            cardHolder.healthyTable.setHealthyData(dayHealthData);

            HealthDataType healthyType = HealthDataType.getHealthy(dayHealthData.getCategory());
            cardHolder.typeIcon.setImageResource(healthyType.getResId());
            cardHolder.typeText.setText(context.getString(healthyType.getTextId()));
            // Each validity flag is true whenever the matching list is non-null, even if that list
            // is empty.
            HealthStateImpl healthyState = new HealthStateImpl();
            healthyState.setInterval(dayHealthData.getMonth());
            healthyState.setHeartValid(dayHealthData.getHeartList() != null);
            healthyState.setBloodOxygenValid(dayHealthData.getOxygenList() != null);
            healthyState.setBloodPressureValid(dayHealthData.getBloodPressureList() != null);
            healthyState.setTemperatureValid(dayHealthData.getBodyHeatList() != null);
            CharSequence showText = healthyType.getData(context,dayHealthData.getYear(), healthyState);
            cardHolder.dataText.setText(showText != null ? showText : "--");
            // The update time is read as seconds and shown as a date only.
            cardHolder.timeText.setText(DateUtil.formatSeconds(dayHealthData.getUpdateTime(),"yyyy/MM/dd"));
        }
    }

    @NonNull
    @Override
    public HealthyCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HealthyCardHolder holder;
        View view;
        if (viewType==0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_adapter_healthy_card, null);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_adapter_healthy_edit, null);
        }
        holder = new HealthyCardHolder(view);
        // Both view types share this click path, so the edit card's clicks reach the listener too.
        holder.rootView.setOnClickListener(v -> onItemClick(holder,v));
        return holder;
    }

    private void onItemClick(HealthyCardHolder holder, View view) {
        if (listener!=null){
            // Reports the layout position, which can differ from the adapter position while
            // updates are pending.
            listener.onItemClick(holder.getLayoutPosition());
        }
    }

    public class HealthyCardHolder extends RecyclerView.ViewHolder {

        public HealthyTableView healthyTable;
        public View rootView;
        public ImageView typeIcon;
        public TextView typeText,dataText,timeText;


        public HealthyCardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typeIcon = rootView.findViewById(R.id.typeIv);
            typeText = rootView.findViewById(R.id.typeTv);
            dataText = rootView.findViewById(R.id.dataTv);
            timeText = rootView.findViewById(R.id.timeTv);
            healthyTable = rootView.findViewById(R.id.healthyTableView);
        }
    }
}

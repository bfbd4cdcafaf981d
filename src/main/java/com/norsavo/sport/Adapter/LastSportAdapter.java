/*
 * Lists recent workouts in a RecyclerView. Each row shows the sport icon and name looked up from
 * the record's type, its duration as hours, minutes and seconds, its calories, and a GPS icon when
 * latitude data exists. setData swaps in the caller's list and clear empties it in place, each
 * followed by a full refresh. Row taps are forwarded as adapter positions to the ItemClickListener
 * set through setOnItemClickListener.
 */
package com.norsavo.sport.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.SportTypeModel;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.sport.R;

import listener.ItemClickListener;
import app.device.SportType;
import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LastSportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<SportData> sportDataList;
    public ItemClickListener clickListener;

    public LastSportAdapter(Context context) {
        this.sportDataList = new ArrayList<>();
        this.context = context;
    }

    public void setData(List<SportData> data) {
        if (data != null) {
            // The caller's list is kept itself, not copied, so clear() later empties that same
            // list; a null argument leaves the current data unchanged.
            this.sportDataList = data;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.sportDataList != null) {
            this.sportDataList.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.sportDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SportData sportData = this.sportDataList.get(i);
        LastSportViewHolder lastSportViewHolder = (LastSportViewHolder) viewHolder;
        SportTypeModel sportTypeModel = SportType.getSportModel(sportData.type);
        // An unknown sport type blanks every view of the row before returning, since a recycled
        // holder would otherwise keep the previous row's content.
        if(sportTypeModel==null){
            lastSportViewHolder.sportIcon.setImageDrawable(null);
            lastSportViewHolder.sportNameTv.setText("");
            lastSportViewHolder.timeTv.setText("");
            lastSportViewHolder.calorieTv.setText("");
            lastSportViewHolder.gpsIcon.setVisibility(View.GONE);
            return;
        }
        lastSportViewHolder.sportIcon.setImageResource(sportTypeModel.getType());
        lastSportViewHolder.sportNameTv.setText(this.context.getString(sportTypeModel.getSportStr()));
        // sportTime is split as a count of seconds, e.g. 3725 gives 01:02:05.
        lastSportViewHolder.timeTv.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", new Object[]{Integer.valueOf(sportData.sportTime / 3600), Integer.valueOf((sportData.sportTime % 3600) / 60), Integer.valueOf((sportData.sportTime % 3600) % 60)}));
        // Adding 55 and dividing by 100 in integers, then by 10, gives one decimal of
        // calorie/1000; e.g. 12345 becomes 12400/100 = 124, shown as 12.4kcal, while 12344 becomes
        // 123, shown as 12.3kcal.
        lastSportViewHolder.calorieTv.setText(String.format(Locale.ENGLISH, "%.1fkcal", new Object[]{Float.valueOf((((float) ((sportData.calorie + 55) / 100)) / 10.0f))}));
        if (TextUtils.isEmpty(sportData.latArray)) {
            lastSportViewHolder.gpsIcon.setVisibility(View.GONE);
        } else {
            lastSportViewHolder.gpsIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LastSportViewHolder lastSportViewHolder = new LastSportViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sport_adapter_last_sport, null));
        // The position is read when the tap happens, so it reflects later inserts or removals; it
        // can be RecyclerView.NO_POSITION while a change is pending.
        lastSportViewHolder.rootView.setOnClickListener(view -> onItemClick(lastSportViewHolder, view));
        return lastSportViewHolder;
    }

    private void onItemClick(LastSportViewHolder lastSportViewHolder, View view) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(lastSportViewHolder.getAdapterPosition());
        }
    }

    public class LastSportViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView timeTv;
        public TextView sportNameTv;
        public TextView calorieTv;
        public ImageView sportIcon;
        public ImageView gpsIcon;

        public LastSportViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.sportIcon = (ImageView) view.findViewById(R.id.sportIv);
            this.gpsIcon = (ImageView) view.findViewById(R.id.gpsIv);
            this.sportNameTv = (TextView) view.findViewById(R.id.sportTv);
            this.timeTv = (TextView) view.findViewById(R.id.timeTv);
            this.calorieTv = (TextView) view.findViewById(R.id.calorieTv);
        }
    }
}

/*
 * Shows summary values in a grid, one cell per SportDataItem with its value text and unit text,
 * using the list given to the constructor.
 */
package com.norsavo.sport.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.sport.R;

import java.util.ArrayList;
import java.util.List;

import model.SportDataItem;

public class SportDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SportDataItem> dataList = new ArrayList<>();

    public SportDataAdapter(List<SportDataItem> dataList) {
        // The given list replaces the initial empty one and is used directly; it must not be null,
        // because getItemCount reads its size.
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SportDataViewHolder sportDataViewHolder = (SportDataViewHolder) viewHolder;
        SportDataItem sportDataItem = this.dataList.get(i);
        // Each bind rewrites both texts, so a recycled cell never keeps an earlier item's value or
        // unit.
        sportDataViewHolder.dataText.setText(sportDataItem.getDataText());
        sportDataViewHolder.unitText.setText(sportDataItem.getUnitText());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SportDataViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sport_adapter_sport_result_data, null));
    }

    public class SportDataViewHolder extends RecyclerView.ViewHolder {
        public TextView dataText;
        public View rootView;
        public TextView unitText;

        public SportDataViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.dataText = (TextView) view.findViewById(R.id.dataTv);
            this.unitText = (TextView) view.findViewById(R.id.unitTv);
        }
    }
}

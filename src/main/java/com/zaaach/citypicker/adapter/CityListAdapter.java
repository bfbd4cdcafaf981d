/*
 * Shows City entries as a name and a dialling code, and lets a side index jump to a letter. The
 * cities list is set by reference: updateData swaps it and redraws. scrollToSection searches it
 * for the first row with a matching section and scrolls there through the layout manager given to
 * setLayoutManager. Taps pass both the position and the City to the listener.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.citypicker.R;

import java.util.List;

import listener.CityPickListener;
import model.City;
import model.HotCity;

/**
 * The country list: name and "+code" per row; a tap reports the country.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityHolder> {
    public Context context;
    public List<City> cities;
    public List<HotCity> hotCities;
    public int locateState;
    public CityPickListener listener;
    public LinearLayoutManager layoutManager;

    public CityListAdapter(Context context, List<City> cities, List<HotCity> hotCities, int locateState) {
        this.context = context;
        // The list may be null; getItemCount then reports 0 and scrollToSection does nothing.
        this.cities = cities;
        this.hotCities = hotCities;
        this.locateState = locateState;
    }

    public void setOnPickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void updateData(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    /**
     * Nothing waits for the list to settle here; rows are bound as they appear.
     */
    public void onScrollIdle() {
    }

    /**
     * Scrolls the first country of the index letter to the top.
     */
    public void scrollToSection(String index) {
        // Without a layout manager set first, the jump silently does nothing.
        if (cities == null || layoutManager == null) return;
        for (int i = 0; i < cities.size(); i++) {
            // The search is linear and stops at the first match, so with sections A, A, B the
            // letter "B" puts position 2 at the top with offset 0. The index must not be null.
            if (index.equals(cities.get(i).getSection())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cp_list_item_country, parent, false);
        CityHolder holder = new CityHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The listener gets the City object as well as its position, taken from the list
                // current at tap time.
                listener.onCitySelected(position, cities.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        City city = cities.get(position);
        holder.name.setText(city.getName());
        String code = city.getCode();
        // A leading "00" is dropped before the plus sign, so "0044" shows as "+44" and "86" as
        // "+86". The code must not be null.
        holder.code.setText("+" + (code.startsWith("00") ? code.substring(2) : code));
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    public static class CityHolder extends RecyclerView.ViewHolder {
        public TextView name, code;

        public CityHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cp_country_name);
            code = itemView.findViewById(R.id.cp_country_code);
        }
    }
}

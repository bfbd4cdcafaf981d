/*
 * Backs a calendar list in which each CalendarDate becomes a day cell, a month title or a blank
 * filler, chosen by the value of getWeek. addDates puts new batches in front of the dates already
 * shown, and every change redraws the whole list. Day cells show the day number and a background
 * for selected, selectable or other days, and a click passes that date's toDateString to the
 * DateSelectListener.
 */
package com.norsavo.healthy.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ViewTypes;
import app.health.model.CalendarDate;

import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Locale;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The first batch given to addDates becomes this list itself, so the adapter and that caller
     * then share one list.
     */
    public ArrayList<CalendarDate> dates = new ArrayList<>();
    public DateSelectListener listener;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    public class MonthHolder extends RecyclerView.ViewHolder {

        public TextView monthTv;

        public MonthHolder(@NonNull View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.monthTv);
        }
    }

    public class DayHolder extends RecyclerView.ViewHolder {

        public TextView dayTv;
        public View rootView;

        public DayHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            dayTv = itemView.findViewById(R.id.dayTv);
        }
    }

    /**
     * When the adapter is empty, the given list is adopted as it is; otherwise it is inserted at
     * index 0. Example: adding a batch of 5 in front of 30 dates moves the old first date to
     * position 5.
     */
    public void addDates(ArrayList<CalendarDate> list) {
        if (dates.size() == 0) {
            dates = list;
        } else {
            dates.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getWeek doubles as the view type, so its values have to equal the ViewTypes constants
        // used in onBindViewHolder and onCreateViewHolder.
        return dates.get(position).getWeek();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ViewTypes.VIEW_TYPE_DAY) {
            DayHolder dayHolder = (DayHolder) holder;
            dayHolder.dayTv.setText(String.format(Locale.ENGLISH, "%d", dates.get(position).getDay()));
            // Selected wins over selectable; any other day gets a plain background colour.
            if (dates.get(position).isSelected()) {
                dayHolder.dayTv.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.healthy_calendar_choose));
            } else if (dates.get(position).isSelectable()) {
                dayHolder.dayTv.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.healthy_calendar_today));
            } else {
                dayHolder.dayTv.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bgColor));
            }
            dayHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time, because prepending dates shifts items
                    // after they were bound; NO_POSITION means it can't be resolved right now, and
                    // the click is dropped.
                    int adapterPosition = holder.getAdapterPosition();
                    if (listener!=null && adapterPosition != RecyclerView.NO_POSITION){
                        listener.onDateSelected(dates.get(adapterPosition).toDateString());
                    }
                }
            });
        } else if (getItemViewType(position) == ViewTypes.VIEW_TYPE_MONTH) {
            MonthHolder monthHolder = (MonthHolder) holder;
            monthHolder.monthTv.setText(dates.get(position).getMonthTitle());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Blank fillers reuse MonthHolder only as a holder, and onBindViewHolder binds nothing to
        // them; any type other than blank or month gets a day cell.
        if (viewType == ViewTypes.VIEW_TYPE_BLANK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_item_calendar_blank, null);
            holder = new MonthHolder(view);
        } else if (viewType == ViewTypes.VIEW_TYPE_MONTH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_item_calendar_title, null);
            holder = new MonthHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthy_item_calendar_date, null);
            holder = new DayHolder(view);
        }
        return holder;
    }
}

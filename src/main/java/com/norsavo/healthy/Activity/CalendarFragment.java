/*
 * Shows a month calendar as a full-screen dialog pinned to the bottom of the window, where a tap
 * on a day hands the date to a listener and closes the dialog. Callers set the title, colour,
 * animation and listener through plain setters before showing it; only cancelable travels in the
 * argument bundle. onCreate applies cancelable and drops the platform title bar. onCreateView uses
 * the title both as header text and as the day to preselect. onStart then sizes and animates the
 * window.
 */
package com.norsavo.healthy.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norsavo.healthy.R;
import com.norsavo.healthy.View.CalendarView;

import app.calendar.CalendarPicker;
import app.device.ViewTypes;
import app.health.model.CalendarDate;

/**
 * The report date chooser that CalendarPicker shows: a full-screen month calendar whose day tap
 * hands "yyyy-MM-dd" to the listener and closes the dialog.
 */
public class CalendarFragment extends DialogFragment {
    /**
     * Filled from the arguments in onCreate, which replaces any value assigned to this field
     * directly.
     */
    public boolean cancelable;
    /**
     * A window animation resource id; 0 keeps the dialog's default animation.
     */
    public int animationStyle;
    public String title;
    public int colorRes;
    public CalendarPicker.OnDateSelectListener listener;

    /**
     * The flag is stored in the argument bundle, which the fragment manager keeps across
     * recreation, unlike the setter fields.
     */
    public static CalendarFragment newInstance(boolean cancelable) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnDateSelectListener(CalendarPicker.OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A colour resource for the title bar; 0 keeps the layout's.
     */
    public void setColor(int colorRes) {
        this.colorRes = colorRes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its current value, which is false by default.
        if (getArguments() != null) {
            cancelable = getArguments().getBoolean("cancelable");
        }
        setCancelable(cancelable);
        // STYLE_NO_TITLE removes the dialog's own title, since the layout draws calendarTitleTv
        // itself; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.healthy_fragment_calendar, container, false);
        TextView titleView = view.findViewById(R.id.calendarTitleTv);
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (colorRes != 0) {
            view.findViewById(R.id.calendarTitleRl).setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
        view.findViewById(R.id.calendarCloseIv).setOnClickListener(v -> dismiss());
        CalendarView calendarView = view.findViewById(R.id.calendarView);
        // The title is the report's date ("yyyy-MM-dd"): that day is shown as chosen.
        for (int i = 0; i < calendarView.days.size(); i++) {
            // Every cell's flag is rewritten, so an earlier selection is cleared. Only DAY cells
            // can match. If several cells match, the list scrolls to the last of them.
            CalendarDate date = calendarView.days.get(i);
            date.setSelected(date.getWeek() == ViewTypes.DAY && date.toDateString().equals(title));
            if (date.isSelected()) calendarView.recyclerView.scrollToPosition(i);
        }
        // The flags were changed directly in the list behind the adapter's back, so a full refresh
        // is needed to redraw them.
        calendarView.adapter.notifyDataSetChanged();
        calendarView.adapter.setListener(date -> {
            if (listener != null) {
                listener.onDateSelected(date);
            }
            // The listener runs first, so it receives the date before the dialog goes away.
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not hosted as a dialog, so the window is only
        // adjusted when one exists.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // By this point super.onStart has shown the dialog, so this call replaces the window's
            // default wrap-content size with the full screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            // 0 leaves the window's default animation untouched.
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
    }
}

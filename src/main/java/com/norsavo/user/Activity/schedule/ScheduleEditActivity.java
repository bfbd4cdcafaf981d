/*
 * onCreate picks the mode from the intent. A passed schedule fills the message and pickers and
 * shows the delete button. Otherwise a new schedule gets the lowest free index, and the pickers
 * start one hour from now. save checks for a non-empty message and a future minute, then sends the
 * schedule to the watch, saves it locally and returns it. delete removes it on both sides and
 * returns only its index. Times are kept in whole seconds since the epoch.
 */
package com.norsavo.user.Activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.R;

import java.util.Calendar;
import java.util.List;

import app.download.SportDataRepository;

/**
 * Adds a schedule (no "schedule" extra) or edits / deletes the one passed in. The change goes to
 * the watch and the local table, and ScheduleActivity gets result 101 (added, "schedule"), 102
 * (deleted, "index") or 103 (edited, "schedule").
 */
public class ScheduleEditActivity extends BaseActivity {
    /**
     * In edit mode this is the object from the intent, so its index is kept and the edit targets
     * the same slot.
     */
    public ScheduleData schedule;
    /**
     * Set once in onCreate; it decides between editSchedule and addSchedule and between result 103
     * and 101.
     */
    public boolean editing;
    public EditText msgEdit;
    public DatePicker datePicker;
    public TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_schedule_edit);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.user_schedule));

        msgEdit = findViewById(R.id.scheduleMsgEt);
        datePicker = findViewById(R.id.scheduleDatePicker);
        timePicker = findViewById(R.id.scheduleTimePicker);
        timePicker.setIs24HourView(true);

        schedule = (ScheduleData) getIntent().getSerializableExtra("schedule");
        editing = schedule != null;
        Calendar calendar = Calendar.getInstance();
        if (editing) {
            msgEdit.setText(schedule.msg);
            // The stored time is in seconds, so it is multiplied by 1000 to get the milliseconds
            // Calendar expects.
            calendar.setTimeInMillis(schedule.time * 1000);
            findViewById(R.id.scheduleDeleteTv).setVisibility(View.VISIBLE);
        } else {
            schedule = new ScheduleData();
            schedule.index = freeIndex();
            // A new schedule starts an hour ahead, e.g. 23:30 becomes 00:30 on the next day, and
            // the date picker follows.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        findViewById(R.id.scheduleSaveTv).setOnClickListener(v -> save());
        findViewById(R.id.scheduleDeleteTv).setOnClickListener(v -> delete());
    }

    /**
     * The lowest index no stored schedule uses.
     */
    public final int freeIndex() {
        List<ScheduleData> schedules = SportDataRepository.getInstance().getSchedules();
        int index = 0;
        boolean used = true;
        // Rescans the whole list after each hit until a pass finds no match: stored indexes {0, 1,
        // 3} hit 0 and then 1, then 2 matches nothing, so 2 is returned. A null list gives 0.
        while (used && schedules != null) {
            used = false;
            for (ScheduleData s : schedules) {
                if (s.index == index) {
                    used = true;
                    index++;
                    break;
                }
            }
        }
        return index;
    }

    public final void save() {
        String msg = msgEdit.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(R.string.screens_schedule_empty));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Both pickers give 0-based months like Calendar; seconds are set to 0 so the time is a
        // whole minute.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        // Without clearing milliseconds the stored seconds would still be whole, but this
        // comparison would use leftover milliseconds from getInstance.
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now also counts as past, so the chosen minute must be strictly later.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            showToast(getString(R.string.screens_schedule_past));
            return;
        }
        schedule.msg = msg;
        // Converted back to seconds, the unit onCreate reads.
        schedule.time = calendar.getTimeInMillis() / 1000;
        if (editing) {
            DataClient.getInstance().editSchedule(schedule);
        } else {
            DataClient.getInstance().addSchedule(schedule);
        }
        // Stored locally after being sent to the watch; the same object then goes back to the
        // caller.
        schedule.save();
        Intent data = new Intent();
        data.putExtra("schedule", schedule);
        setResult(editing ? 103 : 101, data);
        finish();
    }

    public final void delete() {
        DataClient.getInstance().deleteSchedule(schedule);
        schedule.delete();
        Intent data = new Intent();
        // Deletion returns only the index, the key the caller uses to find the row.
        data.putExtra("index", schedule.getIndex());
        setResult(102, data);
        finish();
    }
}

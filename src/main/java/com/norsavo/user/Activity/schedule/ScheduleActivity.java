/*
 * Lists watch schedules read from SportDataRepository and opens ScheduleEditActivity to add or
 * edit them. On creation the local ScheduleData table is emptied, a loading indicator is shown,
 * DataClient is asked for the schedule, and its schedule notifications are observed. A true
 * notification requests the schedule again, while a false one dismisses the indicator and reloads
 * the list. Results from the edit screen under request code 100 patch the in-memory list according
 * to the result code, and onResume reloads the list from the repository.
 */
package com.norsavo.user.Activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.R;

import app.download.SportDataRepository;
import adapter.ScheduleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseActivity {

    public List<ScheduleData> schedules = new ArrayList<>();

    public ListView scheduleList;
    public ScheduleAdapter scheduleAdapter;

    public ImageView addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_schedule);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.user_schedule));

        // Every row of the ScheduleData table is deleted before the fetch, so the screen starts
        // from an empty local table each time it is created.
        SQLite.delete().from(ScheduleData.class).execute();

        // initViews must run before setListeners, because setListeners attaches listeners to
        // addButton and scheduleList, which would still be null otherwise.
        initViews();
        setListeners();
        ProgressHudModel.newInstance().show(this,getString(R.string.loading));
        DataClient.getInstance().getSchedule();
        registerScheduleObserver();
    }

    private void onScheduleNotify(Boolean isSuccess){
        if (isSuccess){
            DataClient.getInstance().getSchedule();
        }else {
            ProgressHudModel.newInstance().diss();
            refreshList();
        }
    }

    public final void initViews() {
        addButton = findViewById(R.id.rightIv);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.mipmap.schedule_icon_add);
        scheduleList = findViewById(R.id.listView);
        scheduleAdapter = new ScheduleAdapter(getApplicationContext());
        scheduleList.setAdapter(scheduleAdapter);
    }

    public final void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most 10 schedules can be added: once the list holds 10 entries, the toast is
                // shown instead of the editor opening.
                if (schedules.size() < 10) {
                    Intent intent = new Intent(ScheduleActivity.this, ScheduleEditActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                   showToast(getString(R.string.user_schedule_fall));
                }

            }
        });

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ScheduleActivity.this, ScheduleEditActivity.class);
                // The tapped position indexes schedules directly, which relies on the adapter
                // showing that same list in the same order; the entry is passed as a Serializable
                // under the key schedule.
                intent.putExtra("schedule", (Serializable) schedules.get(i));
                startActivityForResult(intent, 100);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
       // Android delivers onActivityResult before onResume, so any edits made there are followed
       // by a full reload from the repository.
       refreshList();
    }

    public final void refreshList() {
        schedules = SportDataRepository.getInstance().getSchedules();
        // A null or empty result shows the empty-list text, and the adapter receives the list
        // exactly as returned.
        if (schedules == null || schedules.size() == 0) {
            findViewById(R.id.listEmptyTv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.listEmptyTv).setVisibility(View.GONE);
        }
        scheduleAdapter.setScheduleList(schedules);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100){
            // Result codes: 101 appends a new schedule, 102 removes one by its index field, and
            // 103 replaces the one with the same index field.
            if (resultCode == 101){
                ScheduleData schedule = (ScheduleData) data.getSerializableExtra("schedule");
                if (schedule != null){
                    findViewById(R.id.listEmptyTv).setVisibility(View.GONE);
                    schedules.add(schedule);
                    scheduleAdapter.setScheduleList(schedules);
                }
            }else if (resultCode == 102){
                int index = data.getIntExtra("index", -1);
                // -1 is the default when the result carries no index extra, in which case nothing
                // is removed.
                if (index == -1)
                    return;
                // Only the first entry whose getIndex matches is removed; if none matches, the
                // list is left unchanged but is still handed to the adapter.
                for (int i = 0; i < schedules.size(); i++){
                    if (schedules.get(i).getIndex() == index){
                        schedules.remove(i);
                        break;
                    }
                }
                scheduleAdapter.setScheduleList(schedules);
                if (schedules.size() == 0){
                    findViewById(R.id.listEmptyTv).setVisibility(View.VISIBLE);
                }
            }else if (resultCode == 103){
                ScheduleData schedule = (ScheduleData) data.getSerializableExtra("schedule");
                if (schedule == null)
                    return;
                // The returned schedule replaces the first entry with the same getIndex; a
                // schedule with no match is not added.
                for (int i = 0; i < schedules.size(); i ++){
                    if (schedules.get(i).getIndex() == schedule.getIndex()){
                        schedules.set(i,schedule);
                        break;
                    }
                }
                scheduleAdapter.setScheduleList(schedules);
            }
        }
    }
    public final void registerScheduleObserver(){
        // Each schedule notification from DataClient is routed to onScheduleNotify, with this
        // activity passed along with the callback.
        DataClient.getInstance().observeWatchScheduleNotify(this, aBoolean -> onScheduleNotify(aBoolean));
    }
}

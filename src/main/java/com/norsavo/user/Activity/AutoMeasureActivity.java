/*
 * Edits the watch's automatic measurement schedule for heart rate, blood pressure, blood oxygen
 * and temperature, then saves it locally and sends it to the device. onCreate loads an
 * AutoMeasureData from SportDataRepository, and initViews renders its on/off states, frequencies
 * in minutes and start/end times, which are stored as minutes since midnight. Every tappable row
 * goes through one click listener, onItemClick. It parses the row's current label back into wheel
 * positions and opens a picker. The picker's callback then writes the chosen value into data and
 * rewrites the label. Switch taps write 1 or 0 directly, and the save button persists, syncs and
 * closes the screen.
 */
package com.norsavo.user.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.AppPrefs;

import picker.PickerPopupWindow;

import listener.OnOptionsSelectListener;

import app.download.SportDataRepository;

public class AutoMeasureActivity extends BaseActivity {

    /**
     * Switches and labels are looked up in initViews. The labels also supply the picker's starting
     * positions, so their text format must stay parseable by onItemClick.
     */
    public Switch heartSwitch;
    public Switch bpSwitch;
    public Switch spoSwitch;
    public Switch tempSwitch;
    public TextView heartFrequencyTv;
    public TextView heartStartTv;
    public TextView heartEndTv;
    public TextView bpFrequencyTv;
    public TextView bpStartTv;
    public TextView bpEndTv;
    public TextView spoFrequencyTv;
    public TextView spoStartTv;
    public TextView spoEndTv;
    public TextView tempFrequencyTv;
    public TextView tempStartTv;
    public TextView tempEndTv;
    /**
     * Section containers whose visibility initViews turns on according to the watch's function
     * config; nothing in this class ever hides them.
     */
    public LinearLayout bpLayout;
    public LinearLayout spoLayout;
    public LinearLayout heartLayout;
    public LinearLayout tempLayout;

    /**
     * The schedule being edited. States are 1 for on and 0 for off, frequencies are in minutes,
     * and start/end times are minutes since midnight. It must be set before initViews runs because
     * every label is formatted from it.
     */
    public AutoMeasureData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_auto_measure);
        setStatusBarStyle(this,true);
        // Loaded before initViews, which reads data for every switch and label.
        data = SportDataRepository.getInstance().getAutoMeasureData();
        initViews();
        bindClickListeners();
    }

    public final void initViews() {
        initTitle(getString(R.string.user_auto));
        heartSwitch = findViewById(R.id.heartSw);
        // setChecked here does not fire the click listener, so showing the stored state never
        // writes back into data.
        heartSwitch.setChecked(data.heartState==1);
        bpSwitch = findViewById(R.id.bpSw);
        bpSwitch.setChecked(data.bpState==1);
        spoSwitch = findViewById(R.id.spoSw);
        spoSwitch.setChecked(data.spoState==1);
        tempSwitch = findViewById(R.id.tempSw);
        tempSwitch.setChecked(data.tempState==1);
        heartFrequencyTv = findViewById(R.id.heartFrequencyTv);
        // Frequency is shown as minutes padded to two digits, for example 30 becomes "30min";
        // onItemClick strips the last three characters to read the number back.
        heartFrequencyTv.setText(String.format(Locale.ENGLISH,"%02dmin",data.heartFrequency));
        bpFrequencyTv = findViewById(R.id.bpFrequencyTv);
        bpFrequencyTv.setText(String.format(Locale.ENGLISH,"%02dmin",data.bpFrequency));
        spoFrequencyTv = findViewById(R.id.spoFrequencyTv);
        spoFrequencyTv.setText(String.format(Locale.ENGLISH,"%02dmin",data.spoFrequency));
        tempFrequencyTv = findViewById(R.id.tempFrequencyTv);
        tempFrequencyTv.setText(String.format(Locale.ENGLISH,"%02dmin",data.tempFrequency));
        heartStartTv = findViewById(R.id.heartStartTv);
        // Times are minutes since midnight split into hours and minutes: 450 becomes 450/60 = 7
        // and 450%60 = 30, shown as "07:30".
        heartStartTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.heartStartTime/60,data.heartStartTime%60));
        bpStartTv = findViewById(R.id.bpStartTv);
        bpStartTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.bpStartTime/60,data.bpStartTime%60));
        spoStartTv = findViewById(R.id.spoStartTv);
        spoStartTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.spoStartTime/60,data.spoStartTime%60));
        tempStartTv = findViewById(R.id.tempStartTv);
        tempStartTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.tempStartTime/60,data.tempStartTime%60));

        heartEndTv = findViewById(R.id.heartEndTv);
        heartEndTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.heartEndTime/60,data.heartEndTime%60));
        bpEndTv = findViewById(R.id.bpEndTv);
        bpEndTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.bpEndTime/60,data.bpEndTime%60));
        spoEndTv = findViewById(R.id.spoEndTv);
        spoEndTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.spoEndTime/60,data.spoEndTime%60));
        tempEndTv = findViewById(R.id.tempEndTv);
        tempEndTv.setText(String.format(Locale.ENGLISH,"%02d:%02d",data.tempEndTime/60,data.tempEndTime%60));

        bpLayout = findViewById(R.id.bpLl);
        spoLayout = findViewById(R.id.spoLl);
        heartLayout = findViewById(R.id.heartLl);
        tempLayout = findViewById(R.id.tempLl);
        // only show the sections the connected watch supports
        SportWatchAppFunctionConfigDTO dto = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if(dto==null)
            return;
        // Each flag equal to 1 reveals its own section independently; any other value leaves that
        // section as declared in the layout.
        if(dto.bloodPressureAutoTest==1)
            bpLayout.setVisibility(View.VISIBLE);
        if(dto.bloodOxygenAutoTest==1)
            spoLayout.setVisibility(View.VISIBLE);
        if(dto.heartRateAutoTest==1)
            heartLayout.setVisibility(View.VISIBLE);
        if(dto.temperatureAutoTest==1)
            tempLayout.setVisibility(View.VISIBLE);


    }

    /**
     * One shared listener serves every row, every switch, the save button and the back icon;
     * onItemClick tells them apart by view id.
     */
    public final void bindClickListeners() {
        findViewById(R.id.heartStartLl).setOnClickListener(clickListener);
        findViewById(R.id.heartEndLl).setOnClickListener(clickListener);
        findViewById(R.id.heartFrequencyLl).setOnClickListener(clickListener);
        // Switches are wired with a click listener rather than a checked-change listener, so only
        // user taps update data.
        findViewById(R.id.heartSw).setOnClickListener(clickListener);
        findViewById(R.id.bpStartLl).setOnClickListener(clickListener);
        findViewById(R.id.bpEndLl).setOnClickListener(clickListener);
        findViewById(R.id.bpFrequencyLl).setOnClickListener(clickListener);
        findViewById(R.id.bpSw).setOnClickListener(clickListener);
        findViewById(R.id.spoStartLl).setOnClickListener(clickListener);
        findViewById(R.id.spoEndLl).setOnClickListener(clickListener);
        findViewById(R.id.spoFrequencyLl).setOnClickListener(clickListener);
        findViewById(R.id.spoSw).setOnClickListener(clickListener);
        findViewById(R.id.tempStartLl).setOnClickListener(clickListener);
        findViewById(R.id.tempEndLl).setOnClickListener(clickListener);
        findViewById(R.id.tempFrequencyLl).setOnClickListener(clickListener);
        findViewById(R.id.tempSw).setOnClickListener(clickListener);
        findViewById(R.id.saveTv).setOnClickListener(clickListener);
        findViewById(R.id.backIv).setOnClickListener(clickListener);
    }


    /**
     * Picker callback for the heart frequency wheel. Index position1 maps to (position1+1)*30
     * minutes, so index 0 gives 30 and index 5 gives 180; the other two positions are unused.
     */
    private void setHeartFrequency(int position1, int position2, int position3){
        int f = (position1+1)*30;
        data.heartFrequency = f;
        heartFrequencyTv.setText(String.format("%02dmin",f));
    }

    /**
     * Stores hour position1 and minute position2 as minutes since midnight, for example 8 and 15
     * give 8*60+15 = 495, and shows "08:15".
     */
    private void setHeartStartTime(int position1, int position2, int position3){
        data.heartStartTime = position1*60+position2;
        heartStartTv.setText(String.format("%02d:%02d",position1,position2));
    }
    /**
     * Uses the same encoding as the start time. Nothing compares it with the start, so an end
     * earlier than the start is stored as chosen.
     */
    private void setHeartEndTime(int position1, int position2, int position3){
        data.heartEndTime = position1*60+position2;
        heartEndTv.setText(String.format("%02d:%02d",position1,position2));
    }

    /**
     * Same index-to-minutes mapping as setHeartFrequency, written to the blood pressure fields.
     */
    private void setBpFrequency(int position1, int position2, int position3){
        int f = (position1+1)*30;
        data.bpFrequency = f;
        bpFrequencyTv.setText(String.format("%02dmin",f));
    }

    /**
     * Same hour and minute encoding as setHeartStartTime, applied to the blood pressure section.
     */
    private void setBpStartTime(int position1, int position2, int position3){
        data.bpStartTime = position1*60+position2;
        bpStartTv.setText(String.format("%02d:%02d",position1,position2));
    }
    private void setBpEndTime(int position1, int position2, int position3){
        data.bpEndTime = position1*60+position2;
        bpEndTv.setText(String.format("%02d:%02d",position1,position2));
    }
    /**
     * Same (index+1)*30 mapping, for blood oxygen.
     */
    private void setSpoFrequency(int position1, int position2, int position3){
        int f = (position1+1)*30;
        data.spoFrequency = f;
        spoFrequencyTv.setText(String.format("%02dmin",f));
    }

    /**
     * Blood oxygen start and end use the same minutes-since-midnight encoding.
     */
    private void setSpoStartTime(int position1, int position2, int position3){
        data.spoStartTime = position1*60+position2;
        spoStartTv.setText(String.format("%02d:%02d",position1,position2));
    }
    private void setSpoEndTime(int position1, int position2, int position3){
        data.spoEndTime = position1*60+position2;
        spoEndTv.setText(String.format("%02d:%02d",position1,position2));
    }
    /**
     * Same (index+1)*30 mapping, for temperature.
     */
    private void setTempFrequency(int position1, int position2, int position3){
        int f = (position1+1)*30;
        data.tempFrequency = f;
        tempFrequencyTv.setText(String.format("%02dmin",f));
    }

    /**
     * Temperature start and end use the same minutes-since-midnight encoding.
     */
    private void setTempStartTime(int position1, int position2, int position3){
        data.tempStartTime = position1*60+position2;
        tempStartTv.setText(String.format("%02d:%02d",position1,position2));
    }
    private void setTempEndTime(int position1, int position2, int position3){
        data.tempEndTime = position1*60+position2;
        tempEndTv.setText(String.format("%02d:%02d",position1,position2));
    }









    /**
     * Each callback forwards the picker's three wheel positions to the matching setter. Field
     * initializers run when the activity is constructed, so all callbacks exist before any click.
     */
    public OnOptionsSelectListener heartFrequencyCallback = (position1, position2, position3) -> setHeartFrequency(position1,position2,position3);
    public OnOptionsSelectListener heartStartCallback = (position1, position2, position3) -> setHeartStartTime(position1,position2,position3);
    public OnOptionsSelectListener heartEndCallback = (position1, position2, position3) -> setHeartEndTime(position1,position2,position3);

    public OnOptionsSelectListener bpFrequencyCallback = (position1, position2, position3) -> setBpFrequency(position1,position2,position3);
    public OnOptionsSelectListener bpStartCallback = (position1, position2, position3) -> setBpStartTime(position1,position2,position3);
    public OnOptionsSelectListener bpEndCallback = (position1, position2, position3) -> setBpEndTime(position1,position2,position3);

    public OnOptionsSelectListener spoFrequencyCallback = (position1, position2, position3) -> setSpoFrequency(position1,position2,position3);
    public OnOptionsSelectListener spoStartCallback = (position1, position2, position3) -> setSpoStartTime(position1,position2,position3);
    public OnOptionsSelectListener spoEndCallback = (position1, position2, position3) -> setSpoEndTime(position1,position2,position3);

    public OnOptionsSelectListener tempFrequencyCallback = (position1, position2, position3) -> setTempFrequency(position1,position2,position3);
    public OnOptionsSelectListener tempStartCallback = (position1, position2, position3) -> setTempStartTime(position1,position2,position3);
    public OnOptionsSelectListener tempEndCallback = (position1, position2, position3) -> setTempEndTime(position1,position2,position3);

    /**
     * A new window is created on each showWheelPicker call, and onItemClick shows it right after
     * creation.
     */
    public PickerPopupWindow picker;
    /**
     * Method reference to onItemClick, created at construction so bindClickListeners can attach it
     * during onCreate.
     */
    public View.OnClickListener clickListener = AutoMeasureActivity.this::onItemClick;

    /**
     * Builds a cyclic picker with up to three wheels; callers pass null for unused wheels along
     * with an initial index for each. It only configures the window and stores it in picker, so
     * the caller must still call showAtLocation.
     */
    public final void showWheelPicker(int titleRes,List<String> option1, List<String> option2, List<String> option3, int pos1, int pos2, int pos3, OnOptionsSelectListener callback) {
        picker = new PickerPopupWindow(this, getString(titleRes));
        picker.getPickerView().setItems(option1,option2,option3);
        picker.setCurrentPositions(pos1,pos2,pos3);
        picker.setOnOptionsSelectListener(callback);
        picker.setCyclic(true);
    }

    private void onItemClick(View v) {

        if(v.getId()==R.id.heartFrequencyLl){
            // The wheel entries come from getFrequencyList(6), and the starting index is taken
            // from the label, not from data.
            ArrayList<String> array = AppPrefs.getInstance().getFrequencyList(6);
            String s = heartFrequencyTv.getText().toString();
            // text is "NNmin", the picker index is minutes / 30 - 1
            int v1 = Integer.valueOf(s.substring(0,s.length()-3))/30-1;
            // For "90min" the start index is 90/30-1 = 2. Integer division truncates, so a stored
            // 45 would also open at index 0.
            showWheelPicker(R.string.user_measure_frequency,array,null,null,v1,0,0,heartFrequencyCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.heartStartLl){
            // The hour wheel comes from getNumberList(24) and the minute wheel from
            // getNumberList(60). The "HH:MM" label is split on the colon so the wheels open at the
            // shown time; for example "07:30" opens at positions 7 and 30.
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = heartStartTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_start_time,array1,array2,null,h,m,0,heartStartCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.heartEndLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = heartEndTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_end_time,array1,array2,null,h,m,0,heartEndCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.bpFrequencyLl){
            ArrayList<String> array = AppPrefs.getInstance().getFrequencyList(6);
            String s = bpFrequencyTv.getText().toString();
            int v1 = Integer.valueOf(s.substring(0,s.length()-3))/30-1;
            showWheelPicker(R.string.user_measure_frequency,array,null,null,v1,0,0,bpFrequencyCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.bpStartLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = bpStartTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_start_time,array1,array2,null,h,m,0,bpStartCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.bpEndLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = bpEndTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_end_time,array1,array2,null,h,m,0,bpEndCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.spoFrequencyLl){
            ArrayList<String> array = AppPrefs.getInstance().getFrequencyList(6);
            String s = spoFrequencyTv.getText().toString();
            int v1 = Integer.valueOf(s.substring(0,s.length()-3))/30-1;
            showWheelPicker(R.string.user_measure_frequency,array,null,null,v1,0,0,spoFrequencyCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.spoStartLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = spoStartTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_start_time,array1,array2,null,h,m,0,spoStartCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.spoEndLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = spoEndTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_end_time,array1,array2,null,h,m,0,spoEndCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.tempFrequencyLl){
            ArrayList<String> array = AppPrefs.getInstance().getFrequencyList(6);
            String s = tempFrequencyTv.getText().toString();
            int v1 = Integer.valueOf(s.substring(0,s.length()-3))/30-1;
            showWheelPicker(R.string.user_measure_frequency,array,null,null,v1,0,0,tempFrequencyCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.tempStartLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = tempStartTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_start_time,array1,array2,null,h,m,0,tempStartCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.tempEndLl){
            ArrayList<String> array1 = AppPrefs.getInstance().getNumberList(24);
            ArrayList<String> array2 = AppPrefs.getInstance().getNumberList(60);
            String s = tempEndTv.getText().toString();
            String[] strings = s.split(":");
            int h = Integer.valueOf(strings[0]);
            int m = Integer.valueOf(strings[1]);
            showWheelPicker(R.string.user_end_time,array1,array2,null,h,m,0,tempEndCallback);
            picker.showAtLocation(v,Gravity.BOTTOM,0,0);
        }else if(v.getId()==R.id.heartSw){
            // A Switch toggles itself before it calls its click listener, so isChecked already
            // holds the new state.
            data.heartState = heartSwitch.isChecked()?1:0;
        }else if(v.getId()==R.id.bpSw){
            data.bpState = bpSwitch.isChecked()?1:0;
        }else if(v.getId()==R.id.spoSw){
            data.spoState = spoSwitch.isChecked()?1:0;
        }else if(v.getId()==R.id.tempSw){
            data.tempState = tempSwitch.isChecked()?1:0;
        }else if(v.getId()==R.id.saveTv){
            // Persist locally first, then send the whole schedule to the device.
            data.save();
            DataClient.getInstance().syncSetAuto(data);
            // The toast and finish run 500 ms later on the current thread's looper; no result from
            // syncSetAuto is checked before success is reported.
            new Handler().postDelayed(()->onSaveSuccess(),500);
        }else if(v.getId()==R.id.backIv){
            // Leaves without save or sync, so edits made on this screen are not persisted by this
            // path.
            finish();
        }

    }

    /**
     * Runs from the delayed post after saving; shows the success message and closes the screen.
     */
    private void onSaveSuccess() {
        showToast(getString(R.string.save_success));
        finish();
    }

}

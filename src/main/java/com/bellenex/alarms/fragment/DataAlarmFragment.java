/*
 * Shows on/off switches for data alarms and keeps them in step with the alarm settings that
 * DataSaverDbHelper stores under "1". initViews binds the switches, progress bar, scroll view and
 * stores. onResume then loads the settings one second later through updateSwitches, and
 * onCheckedChanged writes each switch change back by alarm name. Because the switches already have
 * this fragment as listener when updateSwitches sets them, a load that changes a switch also
 * writes that state to the store.
 */
package com.bellenex.alarms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.bellenex.R;
import com.bellenex.alarms.activity.CustomAlarmActivity;

public class DataAlarmFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    SwitchCompat switch1, switch2, switch3, switch4, switch5, switch6;
    com.bellenex.database.DataSaverDbHelper alarmStore;
    com.bellenex.util.PrefsManager dataUsage;
    /**
     * progress and sv stay in their loading state until the delayed updateSwitches runs. It then
     * makes sv visible and hands progress to CommonUtils.hideProgressBar.
     */
    ProgressBar progress;
    ScrollView sv;
    final Handler handler = new Handler();
    int state = 0;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_set_custom_alarm:
                    // The intent carries the extra fromDataFragment set to true; the other tabs
                    // send different extras or none.
                    startActivity(new Intent(getActivity(), CustomAlarmActivity.class).putExtra("fromDataFragment", true));
                    break;
            }

        }
    };

    private void initViews(View v) {
        View tvSetCustomAlrms = v.findViewById(R.id.txt_set_custom_alarm);
        tvSetCustomAlrms.setOnClickListener(clickListener);
        progress = (ProgressBar) v.findViewById(R.id.load_progress);
        state = 0;
        // The bar starts at 50 with secondary progress 70, and nothing in this fragment advances
        // it.
        progress.setProgress(50);
        progress.setSecondaryProgress(70);
        sv = (ScrollView) v.findViewById(R.id.scv);
        switch1 = (SwitchCompat) v.findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(this);
        switch2 = (SwitchCompat) v.findViewById(R.id.switch2);
        switch2.setOnCheckedChangeListener(this);
        switch3 = (SwitchCompat) v.findViewById(R.id.switch3);
        switch3.setOnCheckedChangeListener(this);
        switch4 = (SwitchCompat) v.findViewById(R.id.switch4);
        switch4.setOnCheckedChangeListener(this);
        switch5 = (SwitchCompat) v.findViewById(R.id.switch5);
        switch5.setOnCheckedChangeListener(this);
        switch6 = (SwitchCompat) v.findViewById(R.id.switch6);
        switch6.setOnCheckedChangeListener(this);
        dataUsage = new com.bellenex.util.PrefsManager(getContext());
        // Both stores are created here and only here, so updateSwitches and onCheckedChanged need
        // onCreateView to have run first.
        alarmStore = new com.bellenex.database.DataSaverDbHelper(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.alarm_data_layout, container, false);
        initViews(content);
        return content;
    }

    /**
     * The outcome depends on the stored plan. No plan turns all six switches on, and a plan with
     * getRxBytes() of 0 turns all six off. Any other plan copies the enabled flag of each listed
     * setting named limit_reached, eightyfive_per_reache1, daily_budjet_reached or
     * LO_daily_data_left onto switch1, 2, 3 or 5.
     */
    public void updateSwitches() {
        com.bellenex.database.AppInfo appInfo = alarmStore.getPlan();
        sv.setVisibility(View.VISIBLE);
        // Only logs the isDataUnlimited() flag; it does not affect which branch below runs.
        com.bellenex.util.CommonUtils.logError("DATA retro  Unlimited", dataUsage.isDataUnlimited() + "");
        if (appInfo == null) {
            switch1.setChecked(true);
            switch2.setChecked(true);
            switch3.setChecked(true);
            switch4.setChecked(true);
            switch5.setChecked(true);
            switch6.setChecked(true);
        } else {
            if (appInfo.getRxBytes() != 0) {
                // Settings with other names, and switches whose name is absent from the list, are
                // left as they were; switch4 and switch6 have no name here.
                for (com.bellenex.alarms.model.AlarmSetting i : alarmStore.getAlarmSettings("1")) {
                    if (i.getName().equals("limit_reached")) {
                        switch1.setChecked(i.isEnabled());
                    } else if (i.getName().equals("eightyfive_per_reache1")) {
                        switch2.setChecked(i.isEnabled());
                    } else if (i.getName().equals("daily_budjet_reached")) {
                        switch3.setChecked(i.isEnabled());
                    } else if (i.getName().equals("LO_daily_data_left")) {
                        switch5.setChecked(i.isEnabled());
                    }
                }
            } else {
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
                switch4.setChecked(false);
                switch5.setChecked(false);
                switch6.setChecked(false);

            }
        }
        com.bellenex.util.CommonUtils.hideProgressBar(progress);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Switch ids map to stored names. The stored value is 1 when checked and 0 when not, read
        // from the switch itself rather than from b. switch4 and switch6 write nothing.
        switch (compoundButton.getId()) {
            case R.id.switch1:
                if (switch1.isChecked()) {
                    alarmStore.setAlarmOnOff("limit_reached", 1);
                } else {
                    alarmStore.setAlarmOnOff("limit_reached", 0);
                }
                break;
            case R.id.switch2:
                if (switch2.isChecked()) {
                    alarmStore.setAlarmOnOff("eightyfive_per_reache1", 1);
                } else {
                    alarmStore.setAlarmOnOff("eightyfive_per_reache1", 0);
                }
                break;
            case R.id.switch3:
                if (switch3.isChecked()) {
                    alarmStore.setAlarmOnOff("daily_budjet_reached", 1);
                } else {
                    alarmStore.setAlarmOnOff("daily_budjet_reached", 0);
                }
                break;
            case R.id.switch4:
                if (switch4.isChecked()) {

                }
                break;
            case R.id.switch5:
                if (switch5.isChecked()) {
                    alarmStore.setAlarmOnOff("LO_daily_data_left", 1);
                } else {
                    alarmStore.setAlarmOnOff("LO_daily_data_left", 0);
                }
                break;
            case R.id.switch6:
                if (switch6.isChecked()) {

                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings load 1000 ms after super.onResume(), on the looper the handler was created on. A post
        // still waiting from an earlier onResume() is dropped first, so only one is queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                updateSwitches();
            }

        }, 1000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone the waiting load is dropped; the next onResume() posts it again.
        handler.removeCallbacksAndMessages(null);
    }


}

/*
 * Shows on/off switches for text alarms, tied to the alarm settings that DataSaverDbHelper stores
 * under "3". initViews binds six switches and the store. onResume reads the current plan and
 * either applies the stored settings through applySettings or sets every switch on or off, and
 * onCheckedChanged writes each change back by alarm name. The load runs directly in onResume, and
 * since the switches already report to onCheckedChanged, any switch it changes also writes its new
 * state to the store. The custom alarm link opens CustomAlarmActivity without extras.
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

import com.bellenex.R;
import com.bellenex.alarms.activity.CustomAlarmActivity;

public class SmsAlarmFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    SwitchCompat switch1;
    SwitchCompat switch2;
    SwitchCompat switch3;
    SwitchCompat switch4;
    SwitchCompat switch5;
    SwitchCompat switch6;
    private com.bellenex.database.DataSaverDbHelper smsStore;
    com.bellenex.util.PrefsManager dataUsage;
    final Handler handler = new Handler();
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_set_custom_alarm:
                    startActivity(new Intent(getActivity(), CustomAlarmActivity.class));
                    break;
            }
        }
    };

    private void initViews(View view) {
        View tvSetCustomAlrms = view.findViewById(R.id.txt_set_custom_alarm);
        tvSetCustomAlrms.setOnClickListener(clickListener);

        switch1 = (SwitchCompat) view.findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(this);
        switch2 = (SwitchCompat) view.findViewById(R.id.switch2);
        switch2.setOnCheckedChangeListener(this);
        switch3 = (SwitchCompat) view.findViewById(R.id.switch3);
        switch3.setOnCheckedChangeListener(this);
        switch4 = (SwitchCompat) view.findViewById(R.id.switch4);
        switch4.setOnCheckedChangeListener(this);
        switch5 = (SwitchCompat) view.findViewById(R.id.switch5);
        switch5.setOnCheckedChangeListener(this);
        switch6 = (SwitchCompat) view.findViewById(R.id.switch6);
        switch6.setOnCheckedChangeListener(this);

        // smsStore is created only here. applySettings, onResume() and onCheckedChanged all assume it
        // exists.
        smsStore = new com.bellenex.database.DataSaverDbHelper(getActivity());
        dataUsage = new com.bellenex.util.PrefsManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.alarm_sms_layout, container, false);
        initViews(content);
        return content;
    }

    /**
     * appInfo must be non-null, as its getMobileBytes() is read at once. A non-zero value copies
     * the enabled flags of the settings named text_limit_reached, text_eightyfive_per_reached,
     * text_daily_budget_reached and text_milutes_left onto switch1, 2, 3 and 5. That leaves
     * switch4, switch6 and any unlisted switch unchanged. A zero value turns all six off.
     */
    public void applySettings(com.bellenex.database.AppInfo appInfo) {
        if (appInfo.getMobileBytes() != 0) {

            // Settings are read fresh from the store on each call, not cached in the fragment.
            for (com.bellenex.alarms.model.AlarmSetting i : smsStore.getAlarmSettings("3")) {
                if (i.getName().equals("text_limit_reached")) {
                    switch1.setChecked(i.isEnabled());
                } else if (i.getName().equals("text_eightyfive_per_reached")) {
                    switch2.setChecked(i.isEnabled());
                } else if (i.getName().equals("text_daily_budget_reached")) {
                    switch3.setChecked(i.isEnabled());
                } else if (i.getName().equals("text_milutes_left")) {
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

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each mapped switch stores 1 when checked and 0 when unchecked under its text_ name, and
        // switch4 and switch6 store nothing. The value comes from isChecked() on the switch, which
        // matches b.
        switch (compoundButton.getId()) {
            case R.id.switch1:
                if (switch1.isChecked()) {
                    smsStore.setAlarmOnOff("text_limit_reached", 1);
                } else {
                    smsStore.setAlarmOnOff("text_limit_reached", 0);
                }
                break;
            case R.id.switch2:
                if (switch2.isChecked()) {
                    smsStore.setAlarmOnOff("text_eightyfive_per_reached", 1);
                } else {
                    smsStore.setAlarmOnOff("text_eightyfive_per_reached", 0);
                }
                break;
            case R.id.switch3:
                if (switch3.isChecked()) {
                    smsStore.setAlarmOnOff("text_daily_budget_reached", 1);
                } else {
                    smsStore.setAlarmOnOff("text_daily_budget_reached", 0);
                }
                break;
            case R.id.switch4:
                if (switch4.isChecked()) {

                }
                break;
            case R.id.switch5:
                if (switch5.isChecked()) {
                    smsStore.setAlarmOnOff("text_milutes_left", 1);
                } else {
                    smsStore.setAlarmOnOff("text_milutes_left", 0);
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
        // getPlan() is called only when getPlanCount() is above 0. With no plans textAppInfo stays
        // null and the all-on branch below runs.
        com.bellenex.database.AppInfo textAppInfo = null;
        if (smsStore.getPlanCount() > 0) {
            textAppInfo = smsStore.getPlan();
        }

        if (textAppInfo != null) {
            // This check on getMobileBytes() repeats the one inside applySettings, so a zero plan
            // reaches the all-off state either way.
            if (textAppInfo.getMobileBytes() != 0) {
                applySettings(textAppInfo);
            } else {
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
                switch4.setChecked(false);
                switch5.setChecked(false);
                switch6.setChecked(false);

            }
        } else {
            if (textAppInfo != null) {
                final com.bellenex.database.AppInfo delayedAppInfo = textAppInfo;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        applySettings(delayedAppInfo);
                    }
                }, 500);

            } else {
                // Reached whenever no plan was loaded, and every switch turns on. For example, a
                // run with a plan count of 0 stores 1 for all four mapped names through
                // onCheckedChanged, for each switch that was off.
                switch1.setChecked(true);
                switch2.setChecked(true);
                switch3.setChecked(true);
                switch4.setChecked(true);
                switch5.setChecked(true);
                switch6.setChecked(true);

            }
        }
    }


}

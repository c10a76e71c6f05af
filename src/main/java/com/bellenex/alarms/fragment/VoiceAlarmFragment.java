/*
 * Shows on/off switches for voice alarms, tied to the alarm settings that DataSaverDbHelper stores
 * under "2". initViews binds six switches and the store. onResume reads the plan and either calls
 * updateSwitches to apply stored settings or sets every switch on or off, and onCheckedChanged
 * writes each change back by alarm name. Loading runs directly in onResume, and because the
 * switches already report to onCheckedChanged, any switch it changes also writes its new state to
 * the store.
 */
package com.bellenex.alarms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bellenex.R;
import com.bellenex.alarms.activity.CustomAlarmActivity;

public class VoiceAlarmFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    SwitchCompat switch1;
    SwitchCompat switch2;
    SwitchCompat switch3;
    SwitchCompat switch4;
    SwitchCompat switch5;
    SwitchCompat switch6;
    private com.bellenex.database.DataSaverDbHelper voiceStore;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_set_custom_alarm:
                    // The intent carries the extra isFromMobileFragment set to true.
                    startActivity(new Intent(getActivity(), CustomAlarmActivity.class).putExtra("isFromMobileFragment", true));
                    break;
            }
        }
    };
    com.bellenex.util.PrefsManager dataUsage;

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

        // voiceStore is created only here. onResume(), updateSwitches and onCheckedChanged all
        // dereference it.
        voiceStore = new com.bellenex.database.DataSaverDbHelper(getActivity());
        dataUsage = new com.bellenex.util.PrefsManager(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.alarm_voice_layout, container, false);
        initViews(content);
        return content;
    }


    /**
     * Reads the plan again on its own, calling getPlan() only when getPlanCount() is above 0. With
     * no plan it changes nothing, unlike onResume, which turns every switch on in that case. A
     * plan with getTxBytes() of 0 turns all six off; otherwise the enabled flags of
     * voice_limit_reached, voice_eightyfive_per_reached, voice_daily_budget_reached and
     * voice_milutes_left go to switch1, 2, 3 and 5.
     */
    public void updateSwitches() {
        com.bellenex.database.AppInfo appInfo = null;
        if (voiceStore.getPlanCount() > 0) {
            appInfo = voiceStore.getPlan();
        }
        if (appInfo != null) {
            if (appInfo.getTxBytes() != 0) {

                // Only listed names are applied; switch4, switch6 and any switch whose name is
                // missing from the list keep their current state.
                for (com.bellenex.alarms.model.AlarmSetting i : voiceStore.getAlarmSettings("2")) {
                    if (i.getName().equals("voice_limit_reached")) {
                        switch1.setChecked(i.isEnabled());
                    } else if (i.getName().equals("voice_eightyfive_per_reached")) {
                        switch2.setChecked(i.isEnabled());
                    } else if (i.getName().equals("voice_daily_budget_reached")) {
                        switch3.setChecked(i.isEnabled());
                    } else if (i.getName().equals("voice_milutes_left")) {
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

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (isResumed()) {


            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checked stores 1 and unchecked stores 0 under the voice_ name for that switch; switch4
        // and switch6 store nothing.
        switch (compoundButton.getId()) {
            case R.id.switch1:
                if (switch1.isChecked()) {
                    voiceStore.setAlarmOnOff("voice_limit_reached", 1);
                } else {
                    voiceStore.setAlarmOnOff("voice_limit_reached", 0);
                }
                break;
            case R.id.switch2:
                if (switch2.isChecked()) {
                    voiceStore.setAlarmOnOff("voice_eightyfive_per_reached", 1);
                } else {
                    voiceStore.setAlarmOnOff("voice_eightyfive_per_reached", 0);
                }
                break;
            case R.id.switch3:
                if (switch3.isChecked()) {
                    voiceStore.setAlarmOnOff("voice_daily_budget_reached", 1);
                } else {
                    voiceStore.setAlarmOnOff("voice_daily_budget_reached", 0);
                }
                break;
            case R.id.switch4:
                if (switch4.isChecked()) {

                }
                break;
            case R.id.switch5:
                if (switch5.isChecked()) {
                    voiceStore.setAlarmOnOff("voice_milutes_left", 1);
                } else {
                    voiceStore.setAlarmOnOff("voice_milutes_left", 0);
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
        // Unlike updateSwitches, this calls getPlan() without first checking getPlanCount(), and a
        // null result takes the all-on branch.
        com.bellenex.database.AppInfo appInfo = voiceStore.getPlan();
        if (appInfo != null) {
            // A non-zero getTxBytes() leads to updateSwitches, which queries the plan a second
            // time before applying the settings; zero turns all six off.
            if (appInfo.getTxBytes() != 0) {
                updateSwitches();
            } else {
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
                switch4.setChecked(false);
                switch5.setChecked(false);
                switch6.setChecked(false);

            }
        } else {
            // With no plan all six switches turn on, and each one that was off stores 1 for its
            // mapped name through onCheckedChanged.
            switch1.setChecked(true);
            switch2.setChecked(true);
            switch3.setChecked(true);
            switch4.setChecked(true);
            switch5.setChecked(true);
            switch6.setChecked(true);

        }


    }


}

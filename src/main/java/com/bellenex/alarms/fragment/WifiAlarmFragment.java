/*
 * Shows the wifi alarm page, which has no switches: onCreateView inflates the layout and wires its
 * custom alarm link, the only interactive piece handled here.
 */
package com.bellenex.alarms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellenex.R;
import com.bellenex.alarms.activity.CustomAlarmActivity;

public class WifiAlarmFragment extends Fragment {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_set_custom_alarm:
                    // Opens CustomAlarmActivity with the extra isFromWifiSettings set to true; a
                    // click on any other view id does nothing.
                    startActivity(new Intent(getActivity(), CustomAlarmActivity.class).putExtra("isFromWifiSettings", true));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.wifi_alarm_layout, container, false);

        View tvSetCustomAlrms = content.findViewById(R.id.txt_set_custom_alarm);
        tvSetCustomAlrms.setOnClickListener(clickListener);
        return content;
    }


}

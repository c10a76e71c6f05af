/*
 * Shows the screen offered when there is no usable plan. If the fragment arguments carry true
 * under "isDataPlanAvialable", the description and button switch to the update wording and the
 * button opens ViewPlanActivity with updatePlan set to true. Otherwise the button opens
 * AddNewPlanActivity.
 */
package com.bellenex.overview.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.plans.activity.AddNewPlanActivity;
import com.bellenex.plans.activity.ViewPlanActivity;

public class NoDataPlanFragment extends Fragment {
    /**
     * Stays false when no arguments were set; the click listener reads it when the button is
     * tapped.
     */
    boolean hasDataPlan = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.no_plan_layout
                , container, false);

        Button addPlan = (Button) rootView.findViewById(R.id.btn_add_plan);
        TextView des = (TextView) rootView.findViewById(R.id.description_text);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as false, which keeps the add-plan wording and target.
            hasDataPlan = bundle.getBoolean("isDataPlanAvialable");
        }
        if (hasDataPlan) {
            des.setText(getResources().getText(R.string.update_plan_description_data));
            addPlan.setText(getResources().getText(R.string.update_plan));
        }
        rootView.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDataPlan)
                    startActivity(new Intent(getContext(), ViewPlanActivity.class).putExtra("updatePlan", true));
                else
                    startActivity(new Intent(getContext(), AddNewPlanActivity.class));
            }
        });
        return rootView;
    }
}

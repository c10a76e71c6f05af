/*
 * Shows the empty state for a voice plan: a message and one button whose wording and destination
 * depend on a boolean fragment argument. With a mobile plan flagged, the text switches to update
 * wording and the button opens the plan viewer with update extras; otherwise it opens the add-plan
 * screen.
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

public class NoVoicePlanFragment extends Fragment {

    /**
     * Stays false when the fragment has no arguments; the click listener reads this field when
     * clicked, so it follows whatever onCreateView set.
     */
    boolean hasMobilePlan = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.no_plan_layout, container, false);
        Button addPlanButton = (Button) v.findViewById(R.id.btn_add_plan);
        TextView descriptionText = (TextView) v.findViewById(R.id.description_text);
        Bundle b = getArguments();
        if (b != null) {
            // The key must match, spelling included, the key the caller uses when it builds the
            // arguments bundle; an absent key reads as false.
            hasMobilePlan = b.getBoolean("isMobilePlanAvialable");
        }
        if (hasMobilePlan) {
            descriptionText.setText(getResources().getText(R.string.update_plan_description_mobile));
            addPlanButton.setText(getResources().getText(R.string.update_plan));
        }

        v.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasMobilePlan) {
                    // Sends updatePlan=true and fromFragment="voice" so the receiving activity can
                    // tell why and from where it was opened.
                    startActivity(new Intent(getContext(), ViewPlanActivity.class).putExtra("updatePlan", true).putExtra("fromFragment", "voice"));
                } else {
                    startActivity(new Intent(getContext(), AddNewPlanActivity.class));
                }
            }
        });
        return v;
    }
}

/*
 * Shows a no-plan screen whose button opens plan creation. When the fragment's arguments flag an
 * existing SMS plan, it instead shows the update description and button label and opens the plan
 * viewer in update mode.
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

/**
 * Which screen a click opens depends on smsPlanAvailable, which is read from the Bundle returned
 * by getArguments() each time the view is built.
 */
public class NoSmsPlanFragment extends Fragment
{
	/**
	 * Kept on the instance across view rebuilds, so when the arguments are null the value from an
	 * earlier onCreateView, or the initial false, stays in effect.
	 */
	boolean smsPlanAvailable=false;
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			View view = inflater.inflate(R.layout.no_plan_layout, container, false);
			view.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(getContext(),AddNewPlanActivity.class));
				}
			});

			TextView description_text = (TextView) view.findViewById(R.id.description_text);
			Button btn_add_plan = (Button) view.findViewById(R.id.btn_add_plan);
			Bundle bundle = getArguments();
			if(bundle!=null){
				// getBoolean yields false when the key is absent, so a Bundle without this flag
				// shows the add-plan variant.
				smsPlanAvailable = bundle.getBoolean("isSMSPlanAvialable");
			}
			
			if(smsPlanAvailable){

				description_text.setText(getResources().getText(R.string.update_plan_description_text));
				btn_add_plan.setText(getResources().getText(R.string.update_plan));
			}

			view.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read when the button is clicked rather than captured, but only onCreateView
					// writes it, so the screen opened matches the texts set above.
					if(smsPlanAvailable){
						startActivity(new Intent(getContext(),ViewPlanActivity.class).putExtra("updatePlan", true).putExtra("fromFragment", "text"));
					}else{
						startActivity(new Intent(getContext(),AddNewPlanActivity.class));
					}
					
				}
			});


			return view;
		}
}

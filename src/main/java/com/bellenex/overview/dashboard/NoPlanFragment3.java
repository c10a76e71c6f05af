package com.bellenex.overview.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.i;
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
 * by h() each time the view is built.
 */
public class NoPlanFragment3 extends i
{
	boolean smsPlanAvailable=false;
	@Override
		public View a(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			View view = inflater.inflate(R.layout.no_plan_layout, container, false);
			view.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					a(new Intent(j(),AddNewPlanActivity.class));
				}
			});

			TextView description_text = (TextView) view.findViewById(R.id.description_text);
			Button btn_add_plan = (Button) view.findViewById(R.id.btn_add_plan);
			Bundle bundle = h();
			if(bundle!=null){
				// The key has to match the sender's spelling exactly. A missing key or a null
				// bundle leaves the flag false.
				smsPlanAvailable = bundle.getBoolean("isSMSPlanAvialable");
			}
			
			if(smsPlanAvailable){

				description_text.setText(l().getText(R.string.update_plan_description_text));
				btn_add_plan.setText(l().getText(R.string.update_plan));
			}

			// This replaces the listener set above on the same button, so only this branch decides
			// where a click goes.
			view.findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(smsPlanAvailable){
						a(new Intent(j(),ViewPlanActivity.class).putExtra("updatePlan", true).putExtra("fromFragment", "text"));
					}else{
						a(new Intent(j(),AddNewPlanActivity.class));
					}
					
				}
			});


			return view;
		}
}

/*
 * Shows the stored plan or an empty state. onCreateView asks DataSaverDbHelper for the plan count.
 * With a count above zero it loads one plan, wraps it in a one-item list for PlanAdapter and hides
 * the add button. Otherwise it hides the list and shows the no-plan text and the add button, which
 * opens AddNewPlanActivity. Whether plans is null records which branch ran, and onResume checks
 * this against the current count.
 */
package com.bellenex.plans.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.util.CommonUtils;
import com.bellenex.util.PrefsManager;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.plans.activity.AddNewPlanActivity;
import com.bellenex.plans.adapter.PlanAdapter;

import java.util.ArrayList;

public class PlanListFragment extends Fragment {

    FloatingActionButton addPlanButton;
    RecyclerView planList;
    TextView noPlanText;
    DataSaverDbHelper planDatabase;
    /**
     * Stays null when no plan existed at creation; onResume relies on that to spot a change.
     */
    ArrayList<AppInfo> plans;
    AppInfo plan;
    PlanAdapter adapter;
    PrefsManager dataHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.plan_list, container, false);

        TextView txtHeading = (TextView) view.findViewById(R.id.txt_heading);
        txtHeading.setText(getString(R.string.action_plans));

        // Initialise view
        addPlanButton = (FloatingActionButton) view.findViewById(R.id.fab_add_plan);
        planList = (RecyclerView) view.findViewById(R.id.rv_plan_list);
        noPlanText = (TextView) view.findViewById(R.id.no_plan);

        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddNewPlanActivity.class));
            }
        });
        // Hidden again two statements later; the count branch below sets the final visibility.
        addPlanButton.setVisibility(View.VISIBLE);

        dataHelper = new PrefsManager(getContext());

        addPlanButton.setVisibility(View.GONE);

        planDatabase = new DataSaverDbHelper(getContext());
        // The count is queried once for this log and again for the branch below.
        CommonUtils.logError("Plan data count ", ""+planDatabase.getPlanCount());

        // Set value Adpater here
        if(planDatabase.getPlanCount() > 0L){

            // Only a single plan is read, so the list has one item even if the count is higher.
            plan = planDatabase.getPlan();

            CommonUtils.logError("Recuurr day ", ""+plan.getWifiBytes());

            plans = new ArrayList<>();
            plans.add(plan);

            planList.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            planList.setLayoutManager(llm);

            // The activity is passed so the adapter can show dialogs and start activities.
            adapter = new PlanAdapter(getActivity(), plans);
            planList.setAdapter(adapter);

            addPlanButton.setVisibility(View.GONE);
            noPlanText.setVisibility(View.GONE);
        }else{

            // Empty state: the list is hidden and the add button shown.
            planList.setVisibility(View.GONE);
            noPlanText.setVisibility(View.VISIBLE);
            addPlanButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        // planDatabase and plans were set in onCreateView, which runs before onResume.
        super.onResume();
        // Back on this screen after a plan was added or deleted elsewhere, a fresh list takes this
        // one's place, so it shows the stored plan, or the empty text and add button without one.
        if ((planDatabase.getPlanCount() > 0) != (plans != null)) {
            ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new PlanListFragment()).commit();
        }
    }

}

/*
 * Supplies the overview pager's pages by position: 0 NoDataPlanFragment, 1 NoVoicePlanFragment, 2
 * WifiUsageFragment and 3 NoSmsPlanFragment, each newly created on every getItem call and also
 * kept in a field. The page count comes from the constructor; a position outside 0 to 3 makes
 * getItem return null, so the count given must not exceed 4.
 */
package com.bellenex.overview.adapter;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellenex.overview.dashboard.NoDataPlanFragment;
import com.bellenex.overview.dashboard.NoVoicePlanFragment;
import com.bellenex.overview.dashboard.NoSmsPlanFragment;
import com.bellenex.overview.dashboard.WifiUsageFragment;

public class OverviewPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    NoDataPlanFragment dataPlanFragment;
    NoVoicePlanFragment mobilePlanFragment;
    WifiUsageFragment appsFragment;
    NoSmsPlanFragment smsPlanFragment;

    public OverviewPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                dataPlanFragment = new NoDataPlanFragment();
                fragment = dataPlanFragment;
                break;
            case 1:
                mobilePlanFragment = new NoVoicePlanFragment();
                fragment = mobilePlanFragment;
                break;
            case 2:
                appsFragment = new WifiUsageFragment();
                fragment = appsFragment;
                break;
            case 3:
                smsPlanFragment = new NoSmsPlanFragment();
                fragment = smsPlanFragment;
                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The pager shows exactly the constructor's count, whatever cases getItem handles.
        return pageCount;
    }
}

package com.bellenex.overview.adapter;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellenex.overview.dashboard.NoPlanFragment;
import com.bellenex.overview.dashboard.NoPlanFragment2;
import com.bellenex.overview.dashboard.NoPlanFragment3;
import com.bellenex.overview.dashboard.WifiUsageFragment;

public class OverviewPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    NoPlanFragment dataPlanFragment;
    NoPlanFragment2 mobilePlanFragment;
    WifiUsageFragment appsFragment;
    NoPlanFragment3 smsPlanFragment;

    public OverviewPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    /**
     * Every position shows a placeholder or Wi-Fi page, in the same order as the plan pager. A
     * fresh instance is created per call, and the fields hold the latest one.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                dataPlanFragment = new NoPlanFragment();
                fragment = dataPlanFragment;
                break;
            case 1:
                mobilePlanFragment = new NoPlanFragment2();
                fragment = mobilePlanFragment;
                break;
            case 2:
                appsFragment = new WifiUsageFragment();
                fragment = appsFragment;
                break;
            case 3:
                smsPlanFragment = new NoPlanFragment3();
                fragment = smsPlanFragment;
                break;

        }

        // Positions outside 0–3 return null, so pageCount must stay at most 4.
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

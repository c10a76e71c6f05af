/*
 * Chooses each overview page by position, showing either a usage fragment or a "no plan" fragment
 * according to three flags from the constructor, with position 2 always a WifiUsageFragment. A
 * true flag selects the usage fragment (DataUsageFragment, UsageFragment or SmsFragment); false
 * selects the matching No…PlanFragment with a boolean argument set to true. Fragments are created
 * anew on each call, and positions beyond 3 return null.
 */
package com.bellenex.overview.adapter;

import android.os.Bundle;
import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellenex.overview.dashboard.DataUsageFragment;
import com.bellenex.overview.dashboard.NoDataPlanFragment;
import com.bellenex.overview.dashboard.NoVoicePlanFragment;
import com.bellenex.overview.dashboard.NoSmsPlanFragment;
import com.bellenex.overview.dashboard.SmsFragment;
import com.bellenex.overview.dashboard.UsageFragment;
import com.bellenex.overview.dashboard.WifiUsageFragment;

public class PlanPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    WifiUsageFragment appsFragment;
    /**
     * The constructor stores its arguments crosswise: mobileUnavailable takes
     * isDataUsageAvailable, smsUnavailable takes isMobileUsageAvailable and dataUnavailable takes
     * isSMSUsageAvailable. Page 0 is therefore decided by the fifth argument, page 1 by the third
     * and page 3 by the fourth.
     */
    boolean mobileUnavailable;
    boolean smsUnavailable;
    boolean dataUnavailable;

    public PlanPagerAdapter(FragmentManager fragmentManager, int pageCount, boolean isDataUsageAvailable, boolean isMobileUsageAvailable, boolean isSMSUsageAvailable) {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.mobileUnavailable = isDataUsageAvailable;
        this.smsUnavailable = isMobileUsageAvailable;
        this.dataUnavailable = isSMSUsageAvailable;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Example: with arguments (fm, 4, true, false, false), dataUnavailable is false,
                // so page 0 is a NoDataPlanFragment with "isDataPlanAvialable" set to true, while
                // mobileUnavailable is true, so page 1 is a UsageFragment.
                if (!dataUnavailable) {
                    fragment = new NoDataPlanFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("isDataPlanAvialable", true);
                    fragment.setArguments(b);
                } else {
                    fragment = new DataUsageFragment();
                }
                break;
            case 1:
                if (!mobileUnavailable) {
                    fragment = new NoVoicePlanFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("isMobilePlanAvialable", true);
                    fragment.setArguments(b);
                } else {
                    fragment = new UsageFragment();
                }
                break;
            case 2:
                appsFragment = new WifiUsageFragment();
                fragment = appsFragment;
                break;
            case 3:
                if (!smsUnavailable) {
                    fragment = new NoSmsPlanFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("isSMSPlanAvialable", true);
                    fragment.setArguments(b);
                } else {
                    fragment = new SmsFragment();
                }
                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

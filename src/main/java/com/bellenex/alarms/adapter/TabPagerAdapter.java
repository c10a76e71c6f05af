/*
 * Supplies the alarm tabs to a pager, mapping positions 0 to 3 onto new data, voice, Wi-Fi and SMS
 * alarm fragments. The caller fixes the tab count. FragmentPagerAdapter calls getItem only for a
 * position it holds no fragment for, and it reuses the fragments it already has.
 */
package com.bellenex.alarms.adapter;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellenex.alarms.fragment.DataAlarmFragment;
import com.bellenex.alarms.fragment.SmsAlarmFragment;
import com.bellenex.alarms.fragment.VoiceAlarmFragment;
import com.bellenex.alarms.fragment.WifiAlarmFragment;

/**
 * Adapter for alarm tabs
 */

public class TabPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Returned unchanged by getCount, while getItem builds fragments only for positions 0 to 3.
     */
    private int pageCount;
    /**
     * Each of these fields keeps the last instance getItem created for its tab, and is replaced
     * whenever that position is built again.
     */
    DataAlarmFragment dataFragment;
    VoiceAlarmFragment mobileFragment;
    WifiAlarmFragment wifiFragment;
    SmsAlarmFragment textFragment;

    public TabPagerAdapter(FragmentManager fragmentManager, int pageCount)
    {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Stays null for any position outside 0 to 3, and the method then returns that null.
        Fragment fragment = null;
        switch (position)
        {
            case 0:
                dataFragment = new DataAlarmFragment();
                fragment = dataFragment;
                break;
            case 1:
                mobileFragment = new VoiceAlarmFragment();
                fragment = mobileFragment;
                break;
            case 2:
                wifiFragment = new WifiAlarmFragment();
                fragment = wifiFragment;
                break;
            case 3:
                textFragment = new SmsAlarmFragment();
                fragment = textFragment;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount()
    {
        return pageCount;
    }
}

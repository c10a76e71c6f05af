/*
 * Shows the alarms screen as four icon tabs over a ViewPager whose pages come from
 * TabPagerAdapter. onCreateView inflates the layout, sets the heading text and calls setupTabs,
 * which builds the tabs, gives the adapter the tab count and links pager and tabs both ways.
 * Swiping a page selects its tab through TabLayoutOnPageChangeListener, and selecting a tab moves
 * the pager. Pages are managed by the child fragment manager, so they belong to this fragment
 * rather than to the activity. The tab listener also sets each tab's icon on select, unselect and
 * reselect.
 */
package com.bellenex.alarms.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenex.R;

public class AlarmTabsFragment extends Fragment {

    /**
     * tabLayout, viewPager and pagerAdapter are assigned in setupTabs, so they stay null until
     * onCreateView has run.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    com.bellenex.alarms.adapter.TabPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.alarm_main_layout, container, false);

        TextView txtHeading = (TextView) content.findViewById(R.id.txt_heading);
        txtHeading.setText(getString(R.string.action_alarms));

        setupTabs(content);
        return content;
    }

    private void setupTabs(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Tabs are added in the order data, phone, wifi, sms. Their positions 0 to 3 are the keys
        // the listener below switches on and the page indices the adapter is asked for.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab1).setIcon(R.drawable.data));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab2).setIcon(R.drawable.phone));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab3).setIcon(R.drawable.wifi));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab4).setIcon(R.drawable.sms));
        tabLayout.setTabGravity(0);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // getTabCount() is 4 here because all four addTab calls run first; moving this line above
        // them would give the adapter a smaller count.
        pagerAdapter = new com.bellenex.alarms.adapter.TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {

                    // tab.getPosition() is used both as the pager index and as the case key, so the tab
                    // order and the adapter's page order must agree.
                    viewPager.setCurrentItem(tab.getPosition());

                    switch (tab.getPosition()) {
                        case 0:
                            // Each case sets the tab's icon to the same drawable it got in
                            // setupTabs, so a tab keeps its icon whatever its state. A position
                            // past 3 falls to default and changes nothing.
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);

                            break;

                        case 1:

                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                            break;

                        case 2:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);

                            break;

                        case 3:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);

                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            // Unselecting and reselecting run the same position-to-drawable
                            // mapping as selecting, so adding a tab means adding its case to all
                            // three switches.
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);

                            break;

                        case 1:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                            break;

                        case 2:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                            break;

                        case 3:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                            break;

                        case 1:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                            break;

                        case 2:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                            break;

                        case 3:
                            tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }


}

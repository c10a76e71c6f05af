/*
 * Builds a screen of four icon tabs over a ViewPager and picks the pager's adapter by whether the
 * database helper returns a stored plan. onCreateView inflates the layout and passes it to
 * setupTabs, which adds the tabs and links pager and tab bar in both directions. In the plan
 * branch it also computes three flags from plan fields for the adapter and opens the page named in
 * the fragment arguments. The tab callbacks in both branches set each tab's icon to the one it was
 * created with.
 */
package com.bellenex.overview.dashboard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.bellenex.R;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.overview.adapter.OverviewPagerAdapter;
import com.bellenex.overview.adapter.PlanPagerAdapter;

public class OverviewFragment extends Fragment {

    /**
     * Read by the anonymous tab listeners after setupTabs returns, so it must stay assigned for
     * the view's lifetime.
     */
    ViewPager pager;
    /**
     * Replaced with a new helper on every setupTabs call, so its plan reflects the data at view
     * build time.
     */
    DataSaverDbHelper userProfile;
    private boolean hasContactInfo;
    TabLayout tabLayout;
    /**
     * Only one of the two adapter fields is assigned per view build, depending on whether a plan
     * exists; the other keeps its earlier value or stays null.
     */
    PlanPagerAdapter detailAdapter;
    OverviewPagerAdapter overviewAdapter;


    /**
     * Passes false for attach because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.overview_layout, container, false);

        // Runs before returning because it looks up the tab bar and pager inside the just-inflated
        // view.
        setupTabs(view);

        return view;
    }

    /**
     * The tabs are added before any adapter is built, since both adapters receive
     * tabLayout.getTabCount(), which is 4 at that point.
     */
    private void setupTabs(View v) {

        // Get the tabLayout from the view
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        // Add the tabs
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab1).setIcon(R.drawable.data));
        // The add order fixes the positions 0 to 3 that the listener switches below map back to
        // these same icons.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab2).setIcon(R.drawable.phone));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab3).setIcon(R.drawable.wifi));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab4).setIcon(R.drawable.sms));
        // Tabs stretch to share the bar's width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // pager
        pager = (ViewPager) v.findViewById(R.id.pager);

        // Initialize Database helper
        userProfile = new DataSaverDbHelper(getContext());

        // With a stored plan the pager gets the plan adapter, otherwise the overview adapter
        if (userProfile.getPlan() != null) {

            // True when the installer text is non-empty or tx bytes are zero; installer "" with tx
            // bytes 5 gives false, while installer null with tx bytes 0 gives true.
            boolean firstContactInfoExists = (userProfile.getPlan().getInstaller() != null && !userProfile.getPlan().getInstaller().equals("")) || userProfile.getPlan().getTxBytes() == 0;
            // Same rule as the first and second contact flags, but the result is kept in a field.
            // It starts false on each build of the view, so a cleared contact is not carried over.
            hasContactInfo = false;
            // The description non-empty or mobile bytes zero sets the flag; a description of ""
            // with mobile bytes 0 still gives true.
            if ((userProfile.getPlan().getDescription() != null && !userProfile.getPlan().getDescription().equals("")) || userProfile.getPlan().getMobileBytes() == 0) {
                hasContactInfo = true;
            }
            // The package name non-empty or rx bytes zero; a null package name with rx bytes 12
            // gives false.
            boolean secondContactInfoExists = (userProfile.getPlan().getPackageName() != null && !userProfile.getPlan().getPackageName().equals("")) || userProfile.getPlan().getRxBytes() == 0;

            // Flag order matters: the installer flag, then the description flag, then the package
            // flag, after a tab count of 4.
            detailAdapter = new PlanPagerAdapter
                    (getChildFragmentManager(), tabLayout.getTabCount(), firstContactInfoExists, hasContactInfo, secondContactInfoExists);

            pager.setAdapter(detailAdapter);
            // Swiping the pager moves the tab bar's selection; the tab listener below handles the
            // opposite direction.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        // Pages the pager to the chosen tab, so a tap at position 2 shows page 2.
                        pager.setCurrentItem(tab.getPosition());

                        // Sets the selected tab's icon to its creation icon; a position outside 0
                        // to 3 matches no case and leaves the icon unchanged.
                        switch (tab.getPosition()) {
                            case 0: {
                                // getTabAt with the tab's own position returns that same tab, so
                                // this sets the icon of the tab passed in.
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab != null) {
                        switch (tab.getPosition()) {
                            case 0: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (tab != null) {
                        switch (tab.getPosition()) {
                            case 0: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }
            });

            // Check to see if a section was passed in the fragment arguments
            int section = 0;
            // Arguments are null when the fragment was created without any, so section stays 0 and
            // the first page opens.
            if(getArguments() != null) {
                // getInt gives 0 when the key is absent; a value of 2 opens the third page, whose
                // tab carries the wifi icon.
                section = getArguments().getInt("notificationsection");
            }

            // Set the pager's tab to the section passed in. Else, section is 0
            pager.setCurrentItem(section);

        } else {

            // Without a plan the adapter gets only the tab count, with no contact flags, and no
            // section from the arguments is applied afterwards.
            overviewAdapter = new OverviewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

            pager.setAdapter(overviewAdapter);
            // Keeps the tab bar in step with swipes, as in the plan branch.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        pager.setCurrentItem(tab.getPosition()); // This line causes the pager to page to index of selected tab

                        switch (tab.getPosition()) {
                            case 0: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab != null) {
                        switch (tab.getPosition()) {
                            case 0: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (tab != null) {
                        switch (tab.getPosition()) {
                            case 0: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.data);
                                break;
                            }
                            case 1: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.phone);
                                break;
                            }
                            case 2: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.wifi);
                                break;
                            }
                            case 3: {
                                tabLayout.getTabAt(tab.getPosition()).setIcon(R.drawable.sms);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }
}

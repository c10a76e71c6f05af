// Stand-in for the design library's TabLayout: a row of tabs that selects one and reports it.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tabs in add order, each an equal-weight TextView; a tap or a page change selects one, dims
 * the others to 0.6 alpha and tells listeners unselect then select, or reselect.
 */
public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab t) {
        t.position = tabs.size();
        tabs.add(t);
        t.view.setOnClickListener(v -> select(t));
        addView(t.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The first tab is selected without any listener being told, whereas the design library's
        // addTab reports that selection.
        if (selected == null) selected = t;
        t.view.setAlpha(t == selected ? 1f : 0.6f);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    // Tabs always share the row equally.
    public void setTabGravity(int gravity) {
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        if (tab == selected) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) t.view.setAlpha(t == tab ? 1f : 0.6f);
        if (old != null) for (OnTabSelectedListener listener : new ArrayList<>(listeners)) listener.onTabUnselected(old);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) listener.onTabSelected(tab);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        final TextView view;
        int position = -1;

        Tab(TabLayout parent) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }

        public Tab setText(int resId) {
            view.setText(resId);
            return this;
        }

        public Tab setIcon(int resId) {
            Drawable icon = view.getContext().getDrawable(resId);
            int size = (int) (24 * view.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, icon, null, null);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    // Selects the tab of the page shown.
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && tab != tabLayout.selected) tabLayout.select(tab);
        }
    }
}

// Stand-in for the design library's TabLayout (real and obfuscated names): a row of tabs that selects one and reports it.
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

public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<b> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // newTab
    public e a() {
        return newTab();
    }

    public Tab newTab() {
        return new Tab(this);
    }

    // addTab
    public void a(e tab) {
        addTab(tab);
    }

    public void addTab(e tab) {
        Tab t = (Tab) tab;
        t.position = tabs.size();
        tabs.add(t);
        t.view.setOnClickListener(v -> select(t));
        addView(t.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (selected == null) selected = t;
        t.view.setAlpha(t == selected ? 1f : 0.6f);
    }

    // getTabAt
    public e a(int index) {
        return getTabAt(index);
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

    // addOnTabSelectedListener
    public void a(b listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        if (tab == selected) {
            for (b listener : new ArrayList<>(listeners)) listener.c(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) t.view.setAlpha(t == tab ? 1f : 0.6f);
        if (old != null) for (b listener : new ArrayList<>(listeners)) listener.b(old);
        for (b listener : new ArrayList<>(listeners)) listener.a(tab);
    }

    // OnTabSelectedListener (obfuscated name): a selected, b unselected, c reselected
    public interface b {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    public interface OnTabSelectedListener extends b {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);

        default void a(e tab) {
            onTabSelected((Tab) tab);
        }

        default void b(e tab) {
            onTabUnselected((Tab) tab);
        }

        default void c(e tab) {
            onTabReselected((Tab) tab);
        }
    }

    // Tab (obfuscated name)
    public static class e {
        final TextView view;
        int position = -1;

        e(TabLayout parent) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }

        // setText
        public e d(int resId) {
            view.setText(resId);
            return this;
        }

        // setIcon
        public e c(int resId) {
            Drawable icon = view.getContext().getDrawable(resId);
            int size = (int) (24 * view.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, icon, null, null);
            return this;
        }

        // getPosition
        public int c() {
            return position;
        }
    }

    public static class Tab extends e {

        Tab(TabLayout parent) {
            super(parent);
        }

        public int getPosition() {
            return c();
        }
    }

    // TabLayoutOnPageChangeListener (obfuscated name): selects the tab of the page shown
    public static class f implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public f(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && tab != tabLayout.selected) tabLayout.select(tab);
        }
    }

    public static class TabLayoutOnPageChangeListener extends f {

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            super(tabLayout);
        }
    }
}

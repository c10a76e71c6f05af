// Stand-in for the design library's NavigationView: lists the items of the menu resource in its "menu" attribute and reports taps.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Fills a scrolling column with a row per visible menu item, submenus included; a tap hands the
 * item to the listener.
 */
public class NavigationView extends ScrollView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout items;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
        for (int k = 0; attrs != null && k < attrs.getAttributeCount(); k++) {
            if ("menu".equals(attrs.getAttributeName(k))) {
                Menu menu = new PopupMenu(context, this).getMenu();
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(k, 0), menu);
                addItems(menu);
            }
        }
    }

    private void addItems(Menu menu) {
        float dp = getResources().getDisplayMetrics().density;
        for (int k = 0; k < menu.size(); k++) {
            MenuItem item = menu.getItem(k);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, (int) (24 * dp), (int) (24 * dp));
                row.setCompoundDrawablesRelative(icon, null, null, null);
                row.setCompoundDrawablePadding((int) (32 * dp));
            }
            row.setOnClickListener(v -> {
                // The result is ignored, so nothing is marked checked; in the design library,
                // returning true shows the item as selected.
                if (listener != null) listener.onNavigationItemSelected(item);
            });
            items.addView(row);
            if (item.hasSubMenu()) addItems(item.getSubMenu());
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}

// Stand-in for the support library's DrawerLayout: a FrameLayout whose layout_gravity="start" child is the drawer, shown or hidden.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * After inflation the start- or left-gravity child is hidden as the drawer; open and close toggle
 * its visibility, ignoring their gravity argument, and notify listeners.
 */
public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View drawer;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int k = 0; k < getChildCount(); k++) {
            int gravity = ((LayoutParams) getChildAt(k).getLayoutParams()).gravity;
            if (gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                drawer = getChildAt(k);
                drawer.setVisibility(GONE);
            }
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        if (isDrawerOpen(gravity)) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener listener : listeners) listener.onDrawerOpened(drawer);
    }

    public void closeDrawer(int gravity) {
        if (!isDrawerOpen(gravity)) return;
        drawer.setVisibility(GONE);
        for (DrawerListener listener : listeners) listener.onDrawerClosed(drawer);
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }
}

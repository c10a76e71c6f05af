// Stand-in for the support library's FragmentPagerAdapter: pages are fragments of the given manager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private Fragment shown;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    // Called by ViewPager: detaches the page on show and attaches (or adds) the one at position.
    public void showPage(ViewGroup container, int position) {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        if (shown != null) {
            shown.setUserVisibleHint(false);
            tx.detach(shown);
        }
        shown = pages.get(position);
        if (shown != null) {
            tx.attach(shown);
        } else {
            shown = getItem(position);
            if (shown != null) {
                pages.put(position, shown);
                tx.add(container.getId(), shown);
            }
        }
        if (shown != null) shown.setUserVisibleHint(true);
        tx.commit();
    }
}

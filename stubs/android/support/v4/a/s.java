// Stand-in for the support library's FragmentPagerAdapter (obfuscated name): pages are fragments of the given manager.
package android.support.v4.a;

import android.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class s {
    private final n fragmentManager;
    private final SparseArray<i> pages = new SparseArray<>();
    private i shown;

    public s(n fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    // getItem
    public abstract i a(int position);

    // getCount
    public abstract int b();

    // Called by ViewPager: detaches the page on show and attaches (or adds) the one at position.
    public void showPage(ViewGroup container, int position) {
        FragmentTransaction tx = fragmentManager.fm.beginTransaction();
        if (shown != null) {
            shown.setUserVisibleHint(false);
            tx.detach(shown);
        }
        shown = pages.get(position);
        if (shown != null) {
            tx.attach(shown);
        } else {
            shown = a(position);
            if (shown != null) {
                pages.put(position, shown);
                tx.add(container.getId(), shown);
            }
        }
        if (shown != null) shown.setUserVisibleHint(true);
        tx.commit();
    }
}

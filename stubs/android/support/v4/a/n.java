// Stand-in for the support library's FragmentManager (obfuscated name), wrapping android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class n {
    final FragmentManager fm;

    public n(FragmentManager fm) {
        this.fm = fm;
    }

    // beginTransaction
    public t a() {
        return new t(fm.beginTransaction());
    }
}

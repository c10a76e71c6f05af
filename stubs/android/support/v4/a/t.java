// Stand-in for the support library's FragmentTransaction (obfuscated name), wrapping android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class t {
    private final FragmentTransaction tx;

    t(FragmentTransaction tx) {
        this.tx = tx;
    }

    // replace
    public t b(int containerViewId, i fragment) {
        tx.replace(containerViewId, fragment);
        return this;
    }

    // commit
    public int c() {
        return tx.commit();
    }
}

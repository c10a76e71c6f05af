// Stand-in for the support library's DialogFragment; the same class as android.support.v4.a.h.
package android.support.v4.app;

import android.support.v4.a.h;
import android.support.v4.a.n;

public class DialogFragment extends h {

    public void show(n manager, String tag) {
        a(manager, tag);
    }
}

// Stand-in for the support library's DialogFragment (obfuscated name), built on android.app.DialogFragment.
package android.support.v4.a;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class h extends android.app.DialogFragment {

    // onCreateDialog
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    // show
    public void a(n manager, String tag) {
        show(manager.fm, tag);
    }

    public Activity k() {
        return getActivity();
    }
}

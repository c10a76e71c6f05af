// Stand-in for the ads SDK's interstitial ad (obfuscated name): it loads nothing, shows nothing
// and calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    /** Takes both request types, as AdRequest is a c_2. */
    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }
}

// Stand-in for the ads SDK's ad listener (obfuscated name); no ad ever calls it.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void c() {
    }
}

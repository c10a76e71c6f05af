// Stand-in for the ads SDK's ad request and its builder (obfuscated names); it carries nothing.
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}

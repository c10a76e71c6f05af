// Stand-in for the ads SDK's AdRequest, the real-named c_2, and its Builder.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the ads SDK's initialiser (obfuscated name): ads are off, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    public static void a(Context context, String appId) {
    }
}

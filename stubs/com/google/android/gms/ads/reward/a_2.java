// Stand-in for the ads SDK's reward item (obfuscated name).
package com.google.android.gms.ads.reward;

public interface a_2 {
}

// Obfuscated name of the ads SDK's RewardedVideoAdListener, still named on MainActivity's class
// line, which is left to the android.support.v7.app rename of that line; it adds nothing.
package com.google.android.gms.ads.reward;

public interface c extends RewardedVideoAdListener {
}

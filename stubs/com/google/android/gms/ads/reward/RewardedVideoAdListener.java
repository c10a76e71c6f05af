// Stand-in for the ads SDK's RewardedVideoAdListener; no ad ever calls it.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoStarted();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdClosed();
}

// Stand-in for the ads SDK's rewarded video listener (obfuscated name); no ad ever calls it.
package com.google.android.gms.ads.reward;

public interface c {
    void o_();

    void n_();

    void m_();

    void l_();

    void a(a_2 rewardItem);

    void a(int errorCode);

    void d();
}

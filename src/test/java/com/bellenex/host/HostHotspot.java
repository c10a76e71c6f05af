package com.bellenex.host;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-in for the phone's wifi hotspot, which Robolectric lacks: WifiManager's hidden
 * isWifiApEnabled answers what the test set (off by default). Use with @Config(shadows = ...).
 */
@Implements(WifiManager.class)
public class HostHotspot extends ShadowWifiManager {
    private boolean on;

    public static void set(WifiManager wifiManager, boolean on) {
        ((HostHotspot) Shadow.extract(wifiManager)).on = on;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return on;
    }
}

/*
 * Follows one app's traffic using the per-uid TrafficStats counters, which count bytes since boot.
 * updateTraffic reads the current tx and rx counters and takes their difference from the last
 * reading. It then adds that delta to running totals, split into foreground or background by the
 * foreground flag. The constructor takes the first reading, so that first delta equals the whole
 * counter. createIfActive returns an instance only when the uid already shows some traffic.
 */
package com.bellenex.apps.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

public class AppTrafficStats {

    private long lastTxBytes = 0;
    private long lastRxBytes = 0;

    private long backgroundTxBytes = 0;
    private long backgroundRxBytes = 0;

    private long foregroundTxBytes = 0;
    private long foregroundRxBytes = 0;

    private long totalTxBytes = 0;
    private long totalRxBytes = 0;

    private boolean foreground = false;

    private ApplicationInfo applicationInfo;

    public AppTrafficStats(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
        updateTraffic();
    }

    public static AppTrafficStats createIfActive(ApplicationInfo applicationInfo) {
        long txBytes = TrafficStats.getUidTxBytes(applicationInfo.uid);
        long rxBytes = TrafficStats.getUidRxBytes(applicationInfo.uid);
        // TrafficStats returns UNSUPPORTED (-1) per counter when unavailable, so the sum is then
        // -2 and null is returned, just as for 0.
        if (txBytes + rxBytes > 0) {
            return new AppTrafficStats(applicationInfo);
        } else {
            return null;
        }
    }

    public String getLabel(PackageManager packageManager) {
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public void updateTraffic() {
        // For example, a counter at 5,000 with lastTxBytes 3,000 gives a delta of 2,000, and
        // lastTxBytes becomes 5,000.
        long txBytes = TrafficStats.getUidTxBytes(applicationInfo.uid) - lastTxBytes;
        long rxBytes = TrafficStats.getUidRxBytes(applicationInfo.uid) - lastRxBytes;

        lastTxBytes += txBytes;
        lastRxBytes += rxBytes;

        totalTxBytes += txBytes;
        totalRxBytes += rxBytes;

        if (foreground) {
            foregroundTxBytes += txBytes;
            foregroundRxBytes += rxBytes;
        } else {
            backgroundTxBytes += txBytes;
            backgroundRxBytes += rxBytes;
        }
    }

    public int getTotalKb() {
        // Uses the latest counter reading rather than the totals. The integer division floors, so
        // 2,047 bytes yields 1.
        return Math.round((lastTxBytes + lastRxBytes) / 1024);
    }

    public Drawable getIcon(PackageManager packageManager) {
        return packageManager.getApplicationIcon(applicationInfo);
    }
}

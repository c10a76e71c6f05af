package com.bellenex.host;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in for the phone's per-uid TrafficStats counters (getUidRxBytes/getUidTxBytes), which
 * Robolectric's ShadowTrafficStats reads as unsupported; its mobile and total counters stay as they
 * are. Use with {@code @Config(shadows = HostUidTraffic.class)}.
 */
@Implements(TrafficStats.class)
public class HostUidTraffic extends ShadowTrafficStats {
    private static final Map<Integer, long[]> counters = new HashMap<>();

    /** Sets the uid's received and sent bytes since boot. */
    public static void set(int uid, long rx, long tx) {
        counters.put(uid, new long[]{rx, tx});
    }

    /** Starts with no per-uid counters. */
    public static void install() {
        counters.clear();
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return counters.containsKey(uid) ? counters.get(uid)[0] : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return counters.containsKey(uid) ? counters.get(uid)[1] : TrafficStats.UNSUPPORTED;
    }
}

/*
 * Feeds fake per-uid network traffic to code that queries NetworkStatsManager. install empties the
 * shared bucket map and registers a netstats binder built by createNullProxy, and bucket then
 * appends (rx, tx) pairs under a uid. Each queryDetailsForUid result gets its own copy of that
 * uid's list, which getNextBucket drains front to back.
 */
package com.bellenex.host;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the phone's NetworkStatsManager ("netstats" service), which Robolectric lacks:
 * queryDetailsForUid answers with the (rx, tx) buckets given to a uid. Use with
 * {@code @Config(shadows = {HostNetStats.class, HostNetStats.Stats.class})}.
 */
@Implements(NetworkStatsManager.class)
public class HostNetStats {
    /**
     * Static and shared by all instances, so buckets persist until install clears them; each uid's
     * list keeps the order of the bucket calls.
     */
    private static final Map<Integer, List<long[]>> buckets = new HashMap<>();

    /** Registers the service, with no buckets. */
    public static void install() {
        buckets.clear();
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
    }

    /** Adds one bucket of rx and tx bytes for the uid. */
    public static void bucket(int uid, long rx, long tx) {
        buckets.computeIfAbsent(uid, k -> new ArrayList<>()).add(new long[]{rx, tx});
    }

    @Implementation
    protected NetworkStats queryDetailsForUid(int type, String subscriberId, long start, long end, int uid) {
        // Only uid selects the answer; type, subscriberId, start and end go no further than the
        // Stats shadow's empty constructor.
        NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(long.class, start),
                ClassParameter.from(long.class, end), ClassParameter.from(INetworkStatsService.class, null));
        ((Stats) Shadow.extract(stats)).left = new ArrayList<>(buckets.getOrDefault(uid, new ArrayList<>()));
        // Because the list was copied, draining this result leaves the uid's buckets in place for
        // the next query; a uid with no buckets yields an empty result.
        return stats;
    }

    /** The NetworkStats answer: hands out its buckets in turn. */
    @Implements(NetworkStats.class)
    public static class Stats {
        List<long[]> left = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context c, NetworkTemplate t, int f, long s, long e, INetworkStatsService b) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return !left.isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            if (left.isEmpty()) {
                return false;
            }
            // Head first: bucket(7, 100, 20) then bucket(7, 5, 1) gives 100/20 on the first call
            // and 5/1 on the second.
            long[] next = left.remove(0);
            // Only the byte counts are set; other fields of the passed Bucket keep their values.
            ReflectionHelpers.setField(bucket, "mRxBytes", next[0]);
            ReflectionHelpers.setField(bucket, "mTxBytes", next[1]);
            return true;
        }

        @Implementation
        protected void close() {
        }
    }
}

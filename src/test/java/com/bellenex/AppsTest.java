/*
 * Drives the Apps section and the live per-app traffic screen through Robolectric. Byte counts are
 * fed in through the HostNetStats and HostUidTraffic shadows and the TrafficStats counters, and
 * the results are read back from rows, texts and view visibility. Each test starts from the four
 * apps installed in phone() and opens its screen through the drawer or by class name. Counters
 * must be set before the screen is built, unless the test waits for a refresh. Reflection reaches
 * the fragment's private loader and the live screen's handler to check work the views alone don't
 * show.
 */
package com.bellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenex.apps.AppsFragment;
import com.bellenex.apps.net.main;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.host.HostNetStats;
import com.bellenex.host.HostUidTraffic;
import com.bellenex.util.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Method;
import java.util.List;

/** The drawer's Apps list, usage access and the live per-app traffic screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = {HostNetStats.class, HostNetStats.Stats.class, HostUidTraffic.class})
public class AppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // Runs AsyncTask background work inline on the calling thread, so a screen's list is
        // already filled when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostNetStats.install();
        HostUidTraffic.install();
        // The last flag is true for three apps and false for Clock. The list test shows Clock left
        // out even though it has the largest bucket, so only flagged apps are listed.
        Drive.installApp("com.example.video", "Video", 10101, true);
        Drive.installApp("com.example.maps", "Maps", 10102, true);
        Drive.installApp("com.example.notes", "Notes", 10103, true);
        Drive.installApp("com.example.clock", "Clock", 10104, false);
    }

    private ViewGroup openApps() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 0 of the navigation view holds the drawer rows, and row 2 is the Apps section,
        // matching the order NavigationTest walks.
        ViewGroup drawer = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
        Drive.click(drawer.getChildAt(2));
        return (ViewGroup) main.findViewById(R.id.flContent);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appsListShowsInternetAppsLargestFirst() throws Exception {
        // Video gets 200 MB received and 100 MB sent in two buckets, which sum to 300 MB. The
        // units are decimal: 300,000,000 bytes read back as 300 MB.
        HostNetStats.bucket(10101, 200_000_000, 0);
        HostNetStats.bucket(10101, 0, 100_000_000);
        HostNetStats.bucket(10102, 100_000_000, 50_000_000);
        // Clock has the most traffic but is not flagged, and Notes has none, so neither may appear
        // and the list holds exactly two rows.
        HostNetStats.bucket(10104, 500_000_000, 0);
        ViewGroup page = openApps();
        Drive.shot((Activity) page.getContext(), "apps-list");

        ViewGroup rows = (ViewGroup) ((ViewGroup) page.findViewById(R.id.rcv_list)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("Video", text(rows.getChildAt(0), R.id.txt_app_name));
        // The percentage is taken against the largest app: Video is 100%, and Maps at 150 of 300
        // MB is 50%, which its progress bar also carries.
        assertEquals("300 MB - 100%", text(rows.getChildAt(0), R.id.txt_app_usage));
        assertEquals("Maps", text(rows.getChildAt(1), R.id.txt_app_name));
        assertEquals("150 MB - 50%", text(rows.getChildAt(1), R.id.txt_app_usage));
        assertEquals(50, ((ProgressBar) rows.getChildAt(1).findViewById(R.id.progress_data_usage)).getProgress());
        assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.app_image)).getDrawable());
        // Once rows are shown, both the spinner and the no-data text must be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txt_noData).getVisibility());
    }

    @Test
    public void appsLoadGoesOnWhenTheScreenIsLeft() throws Exception {
        HostNetStats.bucket(10101, 200_000_000, 0);
        ViewGroup page = openApps();
        Activity main = (Activity) page.getContext();
        // Kept before navigating away, so the reflective call below runs against a fragment that
        // is no longer on screen.
        AppsFragment apps = (AppsFragment) main.getFragmentManager().findFragmentById(R.id.flContent);
        // The worker took the context when it began; the person then leaves for the Overview.
        Drive.click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(0));
        Method load = AppsFragment.class.getDeclaredMethod("loadInternetApps", Context.class);
        load.setAccessible(true);
        // The loader must still return Video's single row for the passed activity after its
        // fragment has been replaced.
        assertEquals(1, ((List<?>) load.invoke(apps, main)).size());
    }

    @Test
    public void appsListWithNoUsageSaysSo() {
        ViewGroup page = openApps();
        // With no buckets at all, the empty text shows and the spinner is still hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_noData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void usageAccessFollowsTheAppOp() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        String op = AppOpsManager.OPSTR_GET_USAGE_STATS;
        // Only MODE_ALLOWED grants access. MODE_IGNORED and MODE_DEFAULT both read as no access,
        // so the default mode is not taken as permission.
        shadowOf(ops).setMode(op, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionHelper.hasUsageAccess(app));
        shadowOf(ops).setMode(op, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionHelper.hasUsageAccess(app));
        shadowOf(ops).setMode(op, uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertFalse(PermissionHelper.hasUsageAccess(app));
    }

    private Activity startLive() {
        // The activity class is looked up from the intent's component name, and idling afterwards
        // runs work posted during setup.
        Intent intent = new Intent().setClassName(app, "com.bellenex.apps.net.main");
        Activity live = Robolectric.buildActivity(Drive.activityClass(intent), intent).setup().get();
        Drive.idle();
        return live;
    }

    @Test
    public void liveTrafficShowsCountersAndBusiestAppsFirst() throws Exception {
        // With no TrafficStats counters set, the screen shows its unsupported text and never gets
        // an adapter.
        Activity unsupported = startLive();
        assertEquals(View.VISIBLE, unsupported.findViewById(R.id.tvSupported).getVisibility());
        assertNull(((ListView) unsupported.findViewById(R.id.lvInstallApplication)).getAdapter());

        // Wi-Fi is shown as total minus mobile: 10,240,000 less 4,096,000 is 6,144,000 bytes, and
        // dividing by 1024 gives 6000 Kb. Mobile gives 4000 Kb and the total gives 10000 Kb.
        ShadowTrafficStats.setTotalRxBytes(10_240_000);
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setMobileRxBytes(4_096_000);
        ShadowTrafficStats.setMobileTxBytes(0);
        // Per-app traffic sums received and sent: Video's 4,096,000 plus 1,024,000 is 5,120,000
        // bytes, or 5000 Kb. That is above Maps' 1000 Kb, so Video is listed first.
        HostUidTraffic.set(10101, 4_096_000, 1_024_000);
        HostUidTraffic.set(10102, 1_024_000, 0);
        Activity live = startLive();
        Drive.shot(live, "apps-live");
        assertEquals(View.GONE, live.findViewById(R.id.tvSupported).getVisibility());
        assertEquals("6000 Kb", ((TextView) live.findViewById(R.id.tvDataUsageWiFi)).getText().toString());
        assertEquals("4000 Kb", ((TextView) live.findViewById(R.id.tvDataUsageMobile)).getText().toString());
        assertEquals("10000 Kb", ((TextView) live.findViewById(R.id.tvDataUsageTotal)).getText().toString());
        ListView list = live.findViewById(R.id.lvInstallApplication);
        assertEquals(2, list.getChildCount());
        assertEquals("Video", text(list.getChildAt(0), R.id.tvAppName));
        assertEquals("5000 Kb", text(list.getChildAt(0), R.id.tvAppTraffic));

        // Maps rises to 8,192,000 bytes (8000 Kb) and overtakes Video. After five seconds, the
        // periodic refresh must have re-read and re-sorted the counters.
        HostUidTraffic.set(10102, 8_192_000, 0);
        ShadowTrafficStats.setTotalRxBytes(17_408_000);
        Drive.wait(5);
        Drive.shot(live, "apps-live-5s");
        assertEquals("Maps", text(list.getChildAt(0), R.id.tvAppName));
        assertEquals("8000 Kb", text(list.getChildAt(0), R.id.tvAppTraffic));

        // A destroyed screen's refresh stops.
        live.recreate();
        Drive.idle();
        // Checked on the instance from before recreate(), whose handler must be left with no
        // pending refreshTask posting.
        assertFalse(((main) live).handler.hasCallbacks(((main) live).refreshTask));
    }
}

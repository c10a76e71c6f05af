package com.bellenex;

import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.next;
import static com.bellenex.host.Drive.shot;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellenex.host.Drive;
import com.bellenex.host.HostNetStats;
import com.bellenex.host.HostStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command (README): runs the app in Robolectric as a phone would. The launcher starts
 * SplashActivity; the host starts what the app asks it to start; a person taps through the drawer,
 * the Overview's tabs and the add-plan screen. A PNG of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = {HostNetStats.class, HostNetStats.Stats.class})
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        // The phone has two apps that used the network; background tasks finish at once.
        HostNetStats.install();
        Drive.installApp("com.example.video", "Video", 10101, true);
        Drive.installApp("com.example.maps", "Maps", 10102, true);
        HostNetStats.bucket(10101, 300_000_000, 14_000_000);
        HostNetStats.bucket(10102, 90_000_000, 6_000_000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shot(Robolectric.buildActivity(Drive.activityClass(launch), launch).setup().get(), "01-splash");
        Drive.wait(3);
        Activity main = next();
        tour(main, "02-no-plan");

        // A person adds a data plan from the Overview's placeholder and saves it.
        tapTab(main, 0);
        click(main.findViewById(R.id.btn_add_plan));
        Activity addPlan = next();
        ((EditText) addPlan.findViewById(R.id.edt_data_limit)).setText("3000");
        shot(addPlan, "10-add-plan");
        shadowOf(addPlan).clickMenuItem(R.id.action_save);
        Drive.idle();
        tour(next(), "11-plan");
    }

    /** The Overview and each of its tabs, then each drawer section, then back to the Overview. */
    private void tour(Activity main, String name) throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            tapTab(main, tab);
            shot(main, name + "-overview-tab" + tab);
        }
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
        for (int row = 1; row < rows.getChildCount(); row++) {
            click(rows.getChildAt(row));
            Drive.wait(1);
            Activity started = next();
            shot(started == null ? main : started, name + "-drawer" + row);
        }
        click(rows.getChildAt(0));
    }

    private void tapTab(Activity main, int tab) {
        click(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab));
    }
}

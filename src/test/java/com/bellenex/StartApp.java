package com.bellenex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellenex.host.HostStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app in Robolectric as a phone would. The launcher starts
 * SplashActivity; the host starts what the app asks it to start; a person taps through the drawer,
 * the Overview's tabs and the add-plan screen. A PNG of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shot(Robolectric.buildActivity(classOf(launch), launch).setup().get(), "01-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = next();
        tour(main, "02-no-plan");

        // A person adds a data plan from the Overview's placeholder and saves it.
        tapTab(main, 0);
        click(main.findViewById(R.id.btn_add_plan));
        Activity addPlan = next();
        ((EditText) addPlan.findViewById(R.id.edt_data_limit)).setText("3000");
        shot(addPlan, "10-add-plan");
        shadowOf(addPlan).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        tour(next(), "11-plan");
    }

    /** The Overview and each of its tabs, then each drawer section. */
    private void tour(Activity main, String name) throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            tapTab(main, tab);
            shot(main, name + "-overview-tab" + tab);
        }
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
        for (int row = 1; row < rows.getChildCount(); row++) {
            click(rows.getChildAt(row));
            Intent started = shadowOf(app).peekNextStartedActivity();
            shot(started == null ? main : next(), name + "-drawer" + row);
        }
        click(rows.getChildAt(0));
    }

    private void tapTab(Activity main, int tab) {
        click(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab));
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity the app started last, as the system would. */
    private Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = classOf(intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Covers start-up and navigation. The splash screen seeds the alarm table, schedules a repeating
 * alarm and hands over to the main screen, which restarts the usage service. Also covered are the
 * drawer, back handling with its exit dialog, a tooltip window, and the notification extra that
 * picks an Overview page. Activities are built with Robolectric, idled with Drive, and checked
 * through shadows of the application, AlarmManager, dialogs and the window manager. The database
 * is read directly to count seeded rows.
 */
package com.bellenex;

import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenex.about.AboutFragment;
import com.bellenex.alarms.fragment.AlarmTabsFragment;
import com.bellenex.apps.AppsFragment;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.HistoryFragment;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.overview.dashboard.OverviewFragment;
import com.bellenex.plans.activity.AddNewPlanActivity;
import com.bellenex.plans.fragment.PlanListFragment;
import com.bellenex.receiver.AlarmReceiver;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.settings.SettingActivity;
import com.bellenex.splash.SplashActivity;
import com.bellenex.util.TooltipPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashSeedsTheDatabaseSchedulesTheAlarmAndOpensTheMainScreen() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash seeds 24 rows into alarm_Setting on its first start.
        assertEquals(24, alarmRows());
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The splash schedules exactly one repeating RTC_WAKEUP alarm, every 60000 ms, whose
        // PendingIntent targets AlarmReceiver.
        assertEquals(60000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The first trigger must be today at 01:00:00.000, with under one second of slack, so a
        // trigger at another hour or on another day fails.
        Calendar one = Calendar.getInstance();
        one.set(Calendar.HOUR_OF_DAY, 1);
        one.set(Calendar.MINUTE, 0);
        one.set(Calendar.SECOND, 0);
        one.set(Calendar.MILLISECOND, 0);
        long offset = alarm.getTriggerAtMs() - one.getTimeInMillis();
        assertTrue(offset >= 0 && offset < 1000);

        // Nothing has started after two seconds but MainActivity has by three, so the splash delay
        // lies between the two.
        Drive.wait(2);
        assertNull(shadowOf(app).peekNextStartedActivity());
        Drive.wait(1);
        assertTrue(next() instanceof MainActivity);
        assertTrue(splash.isFinishing());

        // A second start seeds nothing more.
        launch();
        // The count stays 24 rather than growing to 48.
        assertEquals(24, alarmRows());
    }

    @Test
    public void mainScreenShowsTheOverviewAndRestartsTheService() {
        Activity main = main(new Intent(app, MainActivity.class));
        assertTrue(main.findViewById(R.id.toolbar).isShown());
        assertTrue(content(main) instanceof OverviewFragment);
        assertFalse(main.findViewById(R.id.nav_view).isShown());
        // Opening the main screen records both a stop and a start of DataUsageService_MDS.
        assertEquals(DataUsageService_MDS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(DataUsageService_MDS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerOpensEachSectionAndCloses() {
        Activity main = main(new Intent(app, MainActivity.class));
        View drawer = main.findViewById(R.id.nav_view);
        // Drawer rows in order; null marks row 5, which starts SettingActivity instead of swapping
        // the fragment.
        Class<?>[] sections = {OverviewFragment.class, HistoryFragment.class, AppsFragment.class,
                PlanListFragment.class, AlarmTabsFragment.class, null, AboutFragment.class};
        for (int row = 0; row < sections.length; row++) {
            ArrayList<View> toggle = new ArrayList<>();
            // The drawer toggle is found by its navigation_drawer_open content description, and
            // the drawer is reopened before each row.
            main.getWindow().getDecorView().findViewsWithText(toggle, main.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            click(toggle.get(0));
            assertTrue(drawer.isShown());
            Object before = content(main);
            click(((ViewGroup) ((ViewGroup) drawer).getChildAt(0)).getChildAt(row));
            assertFalse(drawer.isShown());
            if (sections[row] == null) {
                assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                // The Settings row must leave the shown fragment exactly as it was.
                assertSame(before, content(main));
            } else {
                assertTrue(sections[row].isInstance(content(main)));
            }
        }
    }

    @Test
    public void backReturnsToTheOverviewThenAsksBeforeLeaving() {
        Activity main = main(new Intent(app, MainActivity.class));
        click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(1));
        assertTrue(content(main) instanceof HistoryFragment);

        // The first back press from another section returns to the Overview with no dialog. Only
        // back on the Overview asks before exiting.
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(content(main) instanceof OverviewFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        press(main, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and keeps the activity running.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        press(main, KeyEvent.KEYCODE_BACK);
        // The positive button finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherKeysAreLeftToTheSystem() {
        Activity main = main(new Intent(app, MainActivity.class));
        // dispatchKeyEvent returns false for keys other than back, so the system still handles
        // them, and no exit dialog appears.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tooltipWithoutTimerClosesOnATapOutside() {
        Activity main = main(new Intent(app, MainActivity.class));
        new TooltipPopup(main, 4, "tip").show(main.findViewById(R.id.toolbar), 1, false);
        Drive.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        // After idling, the newest view in the window manager is the popup.
        View tip = windows.get(windows.size() - 1);
        assertTrue(tip.isAttachedToWindow());
        // A tap at (5, 400) lands outside the popup. Both down and up are sent, then idling lets
        // the dismissal run.
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        Drive.idle();
        assertFalse(tip.isAttachedToWindow());
    }

    @Test
    public void notificationTapOpensTheOverviewOnItsPageWhenAPlanIsStored() {
        // The extra asks the Overview to open on page 3.
        Intent tap = new Intent(app, MainActivity.class).putExtra("notificationsection", 3);
        // Without a plan the Overview stays on its first page.
        assertEquals(app.getString(R.string.no_plan_description), description(main(tap)));

        Activity addPlan = Robolectric.buildActivity(AddNewPlanActivity.class).setup().get();
        ((EditText) addPlan.findViewById(R.id.edt_data_limit)).setText("3000");
        // Saving from the add-plan screen with only a 3000 data limit stores a plan. The page the
        // tap opens then has a plan, and shows the update text instead of the no-plan text.
        shadowOf(addPlan).clickMenuItem(R.id.action_save);
        Drive.idle();
        assertEquals(app.getString(R.string.update_plan_description_text), description(main(tap)));
    }

    private Activity launch() {
        // Starts whatever the launcher intent names, which must be the splash screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Drive.activityClass(intent), intent).setup().get();
    }

    private Activity main(Intent intent) {
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Drive.idle();
        return main;
    }

    private long alarmRows() {
        // Opens a fresh helper on each call and counts the rows stored in alarm_Setting.
        return DatabaseUtils.queryNumEntries(new DataSaverDbHelper(app).getReadableDatabase(), "alarm_Setting");
    }

    private Object content(Activity main) {
        // Each section swaps the fragment held in flContent.
        return main.getFragmentManager().findFragmentById(R.id.flContent);
    }

    private String description(Activity main) {
        return ((TextView) main.findViewById(R.id.description_text)).getText().toString();
    }

    private void press(Activity main, int key) {
        // Down then up, as in a real press, then an idle so posted fragment changes and dialogs
        // appear before the asserts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        Drive.idle();
    }
}

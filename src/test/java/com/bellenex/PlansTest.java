/*
 * Robolectric tests that drive the plan screens through their widgets: the plan list in the main
 * activity's navigation drawer, the add-plan form, the view-plan form and the row's popup menu
 * with its delete entry. Each test fills in fields with the type, renewDay and pickDate helpers,
 * saves through the action_save menu item and calls Drive.idle before checking toasts,
 * preferences, started services and the stored plan read back through DataSaverDbHelper. JUnit
 * builds a new instance for each test, so each test gets its own helper on the runner's
 * application. The usage tests write mobile history rows directly and then check the
 * used-against-limit rule on the view screen.
 */
package com.bellenex;

import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.next;
import static com.bellenex.host.Drive.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.history.ItemData;
import com.bellenex.overview.model.PlanDetails;
import com.bellenex.history.TextFields;
import com.bellenex.plans.activity.AddNewPlanActivity;
import com.bellenex.plans.activity.ViewPlanActivity;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Plans: the list, adding a plan, viewing and editing it, deleting it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class PlansTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application the activities run in, so the test reads what the screens
     * store and the screens read the rows the test inserts.
     */
    private final DataSaverDbHelper db = new DataSaverDbHelper(app);

    @Test
    public void planListShowsNoPlanThenTheStoredPlanWhichOpensTheView() throws Exception {
        // The controller is kept so that this same main activity can be paused and resumed once a
        // plan is stored, after which its add button must be gone.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = plans(first);
        // With no plan stored, the placeholder is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_plan).getVisibility());
        click(main.findViewById(R.id.fab_add_plan));
        assertEquals(AddNewPlanActivity.class, next().getClass());

        // A limit of 1000 with 500 used; the list later reports the used part as 500MB.
        AddNewPlanActivity add = addScreen("1000");
        type(add, R.id.edt_data_used, "500");
        save(add);
        // Pausing and resuming the first main activity makes it reread the plans, which hides the
        // add button.
        first.pause().resume();
        Drive.idle();
        assertEquals(View.GONE, main.findViewById(R.id.fab_add_plan).getVisibility());
        // A fresh main activity, opened on the plans row, shows the list as a new launch would.
        main = plans();
        shot(main, "plans-list");
        assertEquals(View.GONE, main.findViewById(R.id.no_plan).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_add_plan).getVisibility());
        // No renew day was picked, yet the list reads the 30th; the surrounding spaces are part of
        // what is compared.
        assertEquals(" Recurring plan ", text(main, R.id.txt_plan_type));
        assertEquals("Renews on the 30 th day", text(main, R.id.txt_duration));
        assertEquals("500MB used so far", text(main, R.id.txt_used_data));

        // Both the tap on the row and the View entry of its popup menu must open the view screen.
        click(main.findViewById(R.id.planView));
        assertEquals(ViewPlanActivity.class, next().getClass());
        menu(main, R.id.action_view);
        assertEquals(ViewPlanActivity.class, next().getClass());
    }

    @Test
    public void addRecurringPlanStoresItAndReturnsToMain() throws Exception {
        // Unit spinner position 1 is stored as GB; the used amount keeps the other spinner's
        // default, stored as MB.
        AddNewPlanActivity add = addScreen("2");
        ((Spinner) add.findViewById(R.id.spinner_data_type1)).setSelection(1);
        type(add, R.id.edt_data_used, "500");
        ((CheckBox) add.findViewById(R.id.checkbox_text_unlimited)).setChecked(true);
        // The tooltip shows as a window of its own, so its text is found in the last view the
        // window manager holds.
        click(add.findViewById(R.id.img_info));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(add.getWindowManager())).getViews();
        TextView tip = windows.get(windows.size() - 1).findViewById(R.id.tooltip_text);
        assertEquals(app.getString(R.string.planrenewday), tip.getText().toString());
        renewDay(add, 15);
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        // The plan type is switched to fixed and back; the chosen renew day must survive in the
        // label.
        Drive.idle();
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(0);
        Drive.idle();
        assertEquals("15 th of the month", text(add, R.id.txt_recurring_start_date));
        shot(add, "plans-add-recurring");
        save(add);

        // Traced: uid 0 for a recurring plan, renew day 15 read through getWifiBytes, limit "2" in
        // GB through getPackageName and getVersionName, used "500" in MB through getIconPath and
        // getCategory. Text unlimited sets only the text_unlimited preference, not the
        // data-unlimited flag.
        AppInfo plan = db.getPlan();
        assertEquals(0, plan.getUid());
        assertEquals(15, plan.getWifiBytes());
        assertEquals("2", plan.getPackageName());
        assertEquals("GB", plan.getVersionName());
        assertEquals("500", plan.getIconPath());
        assertEquals("MB", plan.getCategory());
        assertEquals(0, plan.getMobileBytes());
        assertFalse(new PrefsManager(app).isDataUnlimited());
        assertTrue(PrefsManager.getPrefs(app).getBoolean("text_unlimited", false));
        assertEquals(app.getString(R.string.planaddedsuccessfully), ShadowToast.getTextOfLatestToast());
        // Saving also starts the usage service and opens the main activity, finishing the form.
        assertEquals(DataUsageService_MDS.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(add.isFinishing());
    }

    @Test
    public void addPlanChecksItsInput() throws Exception {
        // A zero limit is refused first; an 11-digit limit is then refused with the enter_number
        // message instead.
        AddNewPlanActivity add = addScreen("0");
        save(add);
        assertEquals(app.getString(R.string.greterthanzero), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_data_limit, "99999999999");
        save(add);
        assertEquals(app.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());

        // 2048 MB used against a 2 GB limit is refused with the data message.
        type(add, R.id.edt_data_limit, "2");
        type(add, R.id.edt_data_used, "2048");
        ((Spinner) add.findViewById(R.id.spinner_data_type1)).setSelection(1);
        Drive.idle();
        save(add);
        assertEquals(app.getString(R.string.notuseddatagreterthanlimit), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_data_used, "");
        // Text used equal to its limit, 10 and 10, is refused, so used must stay below the limit.
        type(add, R.id.edt_text_limit, "10");
        type(add, R.id.edt_text_used, "10");
        save(add);
        assertEquals(app.getString(R.string.notusedtextgretertahnlimit), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_text_used, "");
        // Voice used of 5 with no voice limit typed is refused with the voice message.
        type(add, R.id.edt_voice_used, "5");
        save(add);
        assertEquals(app.getString(R.string.notusedgreterthanlimit), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_voice_used, "");

        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        // Position 1 of the plan-type spinner makes a fixed plan; the end date can't be opened
        // before a start date is picked.
        Drive.idle();
        click(add.findViewById(R.id.txt_end_date));
        assertEquals(app.getString(R.string.selectstartdateforplan), ShadowToast.getTextOfLatestToast());
        // Start is tomorrow; saving with only a start is refused, and the end is then set nine
        // days after it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        pickDate(add, R.id.txt_start_date, day);
        save(add);
        assertEquals(app.getString(R.string.selectstartdateandenddate), ShadowToast.getTextOfLatestToast());
        String start = ymd(day);
        day.add(Calendar.DATE, 9);
        pickDate(add, R.id.txt_end_date, day);
        shot(add, "plans-add-fixed");
        save(add);
        // A fixed plan is stored with uid 1, its start read through getUpdateTime and its end
        // through getInstallTime, both in yyyy-MM-dd.
        AppInfo plan = db.getPlan();
        assertEquals(1, plan.getUid());
        assertEquals(start, plan.getUpdateTime());
        assertEquals(ymd(day), plan.getInstallTime());
    }

    @Test
    public void viewShowsTheStoredPlanAndSavesItsEdits() throws Exception {
        AddNewPlanActivity add = addScreen("2");
        ((Spinner) add.findViewById(R.id.spinner_data_type1)).setSelection(1);
        type(add, R.id.edt_data_used, "500");
        ((CheckBox) add.findViewById(R.id.checkbox_voice_unlimited)).setChecked(true);
        // Voice unlimited is checked with a renew day of 15, so the view screen must show both
        // back.
        renewDay(add, 15);
        save(add);
        // The voice alarm is switched off here; updating the plan later must switch it back on
        // (is_on_off 1).
        db.setAlarmOnOff("voice_limit_reached", 0);

        // The view screen is started with no extras and loads the single stored plan.
        ViewPlanActivity view = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
        Drive.idle();
        shot(view, "plans-view");
        // Position 0 of the plan type is recurring; data_type1 at 1 is GB and data_type2 at 0 is
        // MB, matching the stored units.
        assertEquals(0, ((Spinner) view.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("15 th of the month", text(view, R.id.txt_recurring_start_date));
        assertEquals("2", text(view, R.id.edt_data_limit));
        assertEquals(1, ((Spinner) view.findViewById(R.id.spinner_data_type1)).getSelectedItemPosition());
        assertEquals("500", text(view, R.id.edt_data_used));
        assertEquals(0, ((Spinner) view.findViewById(R.id.spinner_data_type2)).getSelectedItemPosition());
        assertTrue(((CheckBox) view.findViewById(R.id.checkbox_voice_unlimited)).isChecked());

        // The edit form refuses the same 11-digit limit as the add form; a limit of 3 is then
        // saved, keeping units and renew day.
        type(view, R.id.edt_data_limit, "99999999999");
        save(view);
        assertEquals(app.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
        type(view, R.id.edt_data_limit, "3");
        save(view);
        assertEquals(app.getString(R.string.planupdatesuccessfully), ShadowToast.getTextOfLatestToast());
        AppInfo plan = db.getPlan();
        assertEquals("3", plan.getPackageName());
        assertEquals("GB", plan.getVersionName());
        assertEquals("MB", plan.getCategory());
        assertEquals(15, plan.getWifiBytes());
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select is_on_off from alarm_Setting where setting_name='voice_limit_reached'", null));
        assertEquals(MainActivity.class, next().getClass());
    }

    @Test
    public void viewCountsTheUsageOfTheCurrentCycleOnly() throws Exception {
        // A recurring plan renewed yesterday (today on the 1st): its cycle holds today, not a day
        // two months on.
        Calendar now = Calendar.getInstance();
        // Limit 100 MB; each part below checks that 30 MB typed is saved and 40 refused, which
        // only holds if exactly 60 MB of history falls in the cycle.
        AddNewPlanActivity add = addScreen("100");
        renewDay(add, Math.max(1, now.get(Calendar.DAY_OF_MONTH) - 1));
        save(add);
        // 60 MB today is inside the cycle; 1000 MB two months on must be left out, else 30 would
        // be refused too.
        mobileUsage(now, 60);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 2);
        mobileUsage(later, 1000);
        checkUsedAgainstLimit();

        // A fixed plan from today to a month on: neither yesterday nor two months on counts.
        db.deletePlan("1");
        add = addScreen("100");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        Drive.idle();
        pickDate(add, R.id.txt_start_date, now);
        // later moves back from two months on to one month on, the fixed plan's end.
        later.add(Calendar.MONTH, -1);
        pickDate(add, R.id.txt_end_date, later);
        save(add);
        // 1000 MB yesterday, a day before the fixed start, must not count; the 60 MB of today
        // still does.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        mobileUsage(before, 1000);
        checkUsedAgainstLimit();

        // A plan renewing on the 31st: its cycle starts on the 1st, also after a shorter month.
        db.deletePlan("1");
        // History is cleared so that only the row added below is in any cycle.
        db.clearMobileHistory();
        add = addScreen("100");
        renewDay(add, 31);
        save(add);
        // now moves to the 1st of this month, where a cycle renewing on the 31st must start, so
        // its 60 MB counts.
        now.set(Calendar.DAY_OF_MONTH, 1);
        mobileUsage(now, 60);
        checkUsedAgainstLimit();
    }

    @Test
    public void unlimitedDataKeepsItsUsedAmount() throws Exception {
        // An empty data limit with data unlimited checked; the typed used amount is still stored,
        // and the view screen saves it again without complaint.
        AddNewPlanActivity add = addScreen("");
        ((CheckBox) add.findViewById(R.id.checkbox_data_unlimited)).setChecked(true);
        type(add, R.id.edt_data_used, "500");
        save(add);
        assertEquals("500", db.getPlan().getIconPath());

        ViewPlanActivity view = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
        Drive.idle();
        save(view);
        assertEquals(app.getString(R.string.planupdatesuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesThePlanAndItsHistory() throws Exception {
        // A plan with history in all three usage tables, an alarm switched off, a sent-text count
        // in the default preferences and a posted notification; deleting must clear history, count
        // and notification and switch the alarm back on.
        save(addScreen("100"));
        Calendar now = Calendar.getInstance();
        mobileUsage(now, 10);
        PlanDetails sms = new PlanDetails();
        sms.setPlanName(ymd(now));
        sms.setDataUsed("3");
        db.insertTextHistory(sms);
        ItemData call = new ItemData();
        call.setTitle(ymd(now));
        call.setSummary("60");
        db.insertVoiceHistory(call);
        db.setAlarmOnOff("limit_reached", 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("totalSmsSent", 7).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification());

        MainActivity main = plans();
        menu(main, R.id.action_delete);
        // The confirm dialog's positive button performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.idle();

        assertEquals(app.getString(R.string.plandeletedsuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getPlanCount());
        for (String table : new String[] {"mobile_history", "text_history", "voice_history"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table));
        }
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select is_on_off from alarm_Setting where setting_name='limit_reached'", null));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("totalSmsSent", -1));
        assertEquals(MainActivity.class, next().getClass());
    }

    /** Types 40 MB used, which with the 60 MB of the cycle reaches the 100 MB limit, then 30. */
    private void checkUsedAgainstLimit() {
        // If any row outside the cycle were counted, the 30 MB save would be refused as well.
        ViewPlanActivity view = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
        Drive.idle();
        type(view, R.id.edt_data_used, "40");
        save(view);
        assertEquals(app.getString(R.string.notuseddatagreterthanlimit), ShadowToast.getTextOfLatestToast());
        type(view, R.id.edt_data_used, "30");
        save(view);
        assertEquals(app.getString(R.string.planupdatesuccessfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the date and the megabytes are set on the row; other fields keep their defaults.
     */
    private void mobileUsage(Calendar day, int mb) {
        TextFields row = new TextFields();
        row.setTitle(ymd(day));
        row.setBody(String.valueOf(mb));
        db.insertMobileHistory(row);
    }

    /**
     * A new main activity already switched to the plans section.
     */
    private static MainActivity plans() {
        return plans(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * The plans section is the fourth row, index 3, of the navigation view's first child; a change
     * to the drawer's order moves it.
     */
    private static MainActivity plans(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        Drive.idle();
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
        click(rows.getChildAt(3));
        return main;
    }

    /**
     * An add screen with just its data limit typed; an empty string leaves the field blank.
     */
    private static AddNewPlanActivity addScreen(String dataLimit) {
        AddNewPlanActivity add = Robolectric.buildActivity(AddNewPlanActivity.class).setup().get();
        Drive.idle();
        type(add, R.id.edt_data_limit, dataLimit);
        return add;
    }

    private static void renewDay(Activity activity, int day) {
        click(activity.findViewById(R.id.txt_recurring_start_date));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = dialog.findViewById(R.id.gv_days);
        // Day d is cell d-1 of the dialog's day grid, passed as view, position and id alike; the
        // positive button then applies it.
        grid.performItemClick(grid.getChildAt(day - 1), day - 1, day - 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.idle();
    }

    private static void pickDate(Activity activity, int field, Calendar day) {
        click(activity.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate takes it, so the fields pass across
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Drive.idle();
    }

    private static void menu(Activity activity, int item) {
        click(activity.findViewById(R.id.img_menu_plan));
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's own click listener is called with the item found by id in its menu.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
        Drive.idle();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Clicks the options menu's save item, then calls Drive.idle so the save's work is done before
     * the checks.
     */
    private static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Drive.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Four-digit year, two-digit month and day, in the default zone, the form the stored plan
     * dates are compared in.
     */
    private static String ymd(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}

/*
 * Lets the user view and edit one mobile plan with data, voice and text sections, each with a
 * limit, an amount already used and an unlimited box, plus either a recurring monthly start day or
 * a fixed start and end date. onCreate calls initViews, which wires the widgets and then calls
 * loadExistingPlan, which fills them from the stored plan and from the usage computeUsage measures
 * for the current period. The spinners, checkboxes, day grid and the static DatePickerFragment all
 * write into the static plan object, the fragment through the static date fields and views. Saving
 * goes through validateAndSave, which copies the inputs into plan, checks them and hands the plan
 * to savePlan. savePlan stores it, resets the alert flags, starts the usage service and returns to
 * the main screen.
 */
package com.bellenex.plans.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellenex.R;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.util.CommonUtils;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;
import com.bellenex.util.TooltipPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so the two date views, the recurring day view and the three
 * section buttons all go to onClick, which switches on the view id.
 */
public class ViewPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Chosen start and end dates as yyyy-MM-dd text, or empty when unset. They are static because
     * the static DatePickerFragment reads them to bound the picker and writes them in onDateSet.
     * initViews clears both, since a static value would otherwise carry over from an earlier
     * instance of this screen.
     */
    static String startDate;
    static String endDate;
    /**
     * Static so that setStartDateText and setEndDateText, called from the static fragment, can
     * reach them; initViews points them at the current instance's views.
     */
    static TextView startDateView;
    static TextView endDateView;
    /**
     * Holds the plan being edited, static so the date picker fragment can write the chosen dates
     * into it. Its AppInfo fields carry plan values as the code uses them: rx, tx and mobile bytes
     * are 0 for unlimited and 1 for limited data, voice and text; uid is 0 for a recurring period
     * and 1 for fixed dates; wifi bytes is the recurring day; update and install time are the
     * start and end dates; icon path, developer and data usage hold the used amounts, and package
     * name, installer and description the limits.
     */
    public static AppInfo plan;
    /**
     * Tell the shared date picker which date it is setting: 1 and 0 means the start date, 0 and 1
     * the end date. onClick sets them just before it shows the fragment.
     */
    static int startPickMode = 0;
    static int endPickMode = 0;
    /**
     * Last date picked in onDateSet, with the month zero-based as the picker reports it; initViews
     * resets all three to -1.
     */
    static int selectedDay = -1;
    static int selectedMonth = -1;
    static int selectedYear = -1;
    /**
     * Views found in initViews; the section buttons and unlimited checkboxes switch their
     * visibility.
     */
    RelativeLayout textDailyLimitLayout;
    RelativeLayout dataDailyLimitLayout;
    CheckBox dataUnlimitedBox;
    CheckBox voiceUnlimitedBox;
    CheckBox textUnlimitedBox;
    EditText dataLimitInput;
    EditText dataUsedInput;
    EditText voiceLimitInput;
    EditText voiceUsedInput;
    EditText textLimitInput;
    EditText textUsedInput;
    EditText textDailyLimitInput;
    EditText voiceDailyLimitInput;
    EditText dataDailyLimitInput;
    TextView recurringStartDateView;
    Spinner periodSpinner;
    Spinner dataUnitSpinner;
    Spinner textUnitSpinner;
    /**
     * Preference store that savePlan updates with each category's unlimited state after a
     * successful write.
     */
    PrefsManager preferenceStore;
    /**
     * Database helper for reading the stored plan, resetting notification flags and querying
     * usage; it is created in loadExistingPlan.
     */
    DataSaverDbHelper planRepository;
    Button dataButton;
    Button voiceButton;
    Button textButton;
    LinearLayout dataSection;
    LinearLayout voiceSection;
    LinearLayout textSection;
    RelativeLayout dataUsedLayout;
    RelativeLayout voiceUsedLayout;
    RelativeLayout textUsedLayout;
    RelativeLayout dataLimitLayout;
    RelativeLayout voiceLimitLayout;
    RelativeLayout textLimitLayout;
    RelativeLayout endDateLayout;
    RelativeLayout voiceDailyLimitLayout;
    /**
     * Units read from the stored plan in loadExistingPlan to pick the unit spinner positions;
     * initViews sets both to empty.
     */
    String dataUnit = "MB";
    String textUnit = "MB";
    /**
     * Period mode read from the stored plan's uid and used as the period spinner position: 0
     * recurring, 1 fixed dates.
     */
    int startMode = 1;
    /**
     * Copies of the stored rx, tx and mobile bytes; while loading, a 0 ticks that category's
     * unlimited box instead of filling its limit.
     */
    int dataLimitType = -1;
    int voiceLimitType = -1;
    int textLimitType = -1;
    /**
     * Decides whether onCreateOptionsMenu adds the save item. onCreate sets it to true before the
     * views are built, and updateSaveState sets it and calls invalidateOptionsMenu so the menu is
     * rebuilt.
     */
    boolean saveEnabled = false;
    /**
     * Section to open first, taken from the "fromFragment" extra: "voice" or "text" makes
     * initViews click that section's button, and any other value leaves the data section showing.
     */
    String launchSource = "data";
    /**
     * Recurring start day as shown with its suffix, such as "2 nd", and as a number. Day grid taps
     * update both, and the confirm button copies the number into plan.
     */
    String dayLabel = "1";
    int dayOfMonth = 1;
    /**
     * Usage measured by computeUsage for the current period, added to the typed used amount in
     * validateAndSave. Each stays at 0 unless computeUsage queried it, which it does only for a
     * limited category with a non-empty limit.
     */
    private int dataUsed = 0;
    private int voiceUsed = 0;
    private int textUsed = 0;

    /**
     * Shows the save action once the plan has something worth saving.
     */
    private void updateSaveState(AppInfo mobileData) {
        // The limits are trimmed, so a field holding only spaces counts as empty.
        String dataLimit = dataLimitInput.getText().toString().trim();
        String voiceLimit = voiceLimitInput.getText().toString().trim();
        String textLimit = textLimitInput.getText().toString().trim();
        // A ticked unlimited box is enough to enable saving, whatever the limits and dates hold.
        if (!dataUnlimitedBox.isChecked() && !textUnlimitedBox.isChecked() && !voiceUnlimitedBox.isChecked()) {
            // With no box ticked, the else branch is reached only when at least one limit is
            // typed, update time is an empty but non-null string and install time is non-empty.
            // Every other case lands here, where saving is enabled only for a recurring plan (uid
            // 0) with at least one limit typed.
            if (dataLimit.isEmpty() && voiceLimit.isEmpty() && textLimit.isEmpty() || mobileData.getUpdateTime() == null
                    || !mobileData.getUpdateTime().isEmpty() || mobileData.getUpdateTime() == null
                    || mobileData.getInstallTime().isEmpty()) {
                if ((!dataLimit.isEmpty() || !voiceLimit.isEmpty() || !textLimit.isEmpty()) && mobileData.getUid() == 0) {
                    saveEnabled = true;
                    // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which
                    // adds the save item now that saveEnabled is true.
                    invalidateOptionsMenu();
                }
            } else {
                saveEnabled = true;
                invalidateOptionsMenu();
            }
        } else {
            saveEnabled = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * Resets the alert flags, stores the plan and restarts the usage service.
     */
    private void savePlan(AppInfo mobileData) {
        // Clears the stored notification flags and cancels every notification this app has posted
        // before the new plan is written.
        planRepository.resetNotificationFlags();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second helper reads the previous plan and writes the alert flags and the new plan;
        // planRepository is used only for the reset above.
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getApplicationContext());
        // Reads the plan as it was stored before this save, because updatePlan runs further down,
        // so the flag checks below test the previous plan.
        AppInfo currentPlan = dbHelper.getPlan();
        // With no stored plan, all twelve alert flags, four each for voice, data and text, are set
        // to 1.
        if (currentPlan == null) {
            dbHelper.setAlertFlag("voice_limit_reached", 1);
            dbHelper.setAlertFlag("voice_eightyfive_per_reached", 1);
            dbHelper.setAlertFlag("voice_daily_budget_reached", 1);
            dbHelper.setAlertFlag("voice_milutes_left", 1);
            dbHelper.setAlertFlag("limit_reached", 1);
            dbHelper.setAlertFlag("eightyfive_per_reache1", 1);
            dbHelper.setAlertFlag("daily_budjet_reached", 1);
            dbHelper.setAlertFlag("LO_daily_data_left", 1);
            dbHelper.setAlertFlag("text_limit_reached", 1);
            dbHelper.setAlertFlag("text_eightyfive_per_reached", 1);
            dbHelper.setAlertFlag("text_daily_budget_reached", 1);
            dbHelper.setAlertFlag("text_milutes_left", 1);
        }
        // A previous plan with unlimited data (0) gets its four data alert flags set to 1. Voice
        // and text follow the same pattern below, using tx bytes and mobile bytes.
        if (currentPlan != null && currentPlan.getRxBytes() == 0) {
            dbHelper.setAlertFlag("limit_reached", 1);
            dbHelper.setAlertFlag("eightyfive_per_reache1", 1);
            dbHelper.setAlertFlag("daily_budjet_reached", 1);
            dbHelper.setAlertFlag("LO_daily_data_left", 1);
        }
        if (currentPlan != null && currentPlan.getTxBytes() == 0) {
            dbHelper.setAlertFlag("voice_limit_reached", 1);
            dbHelper.setAlertFlag("voice_eightyfive_per_reached", 1);
            dbHelper.setAlertFlag("voice_daily_budget_reached", 1);
            dbHelper.setAlertFlag("voice_milutes_left", 1);
        }
        if (currentPlan != null && currentPlan.getMobileBytes() == 0) {
            dbHelper.setAlertFlag("text_limit_reached", 1);
            dbHelper.setAlertFlag("text_eightyfive_per_reached", 1);
            dbHelper.setAlertFlag("text_daily_budget_reached", 1);
            dbHelper.setAlertFlag("text_milutes_left", 1);
        }
        // App name is set to "1" on every plan passed to updatePlan.
        mobileData.setAppName("1");
        if (dbHelper.updatePlan(mobileData) > 0) {
            // A result above 0 from updatePlan counts as success. Each category's unlimited state
            // is then copied into preferences, true when its type is 0 and false otherwise. On
            // failure only a toast is shown and the screen stays open.
            if (mobileData.getRxBytes() == 0) {
                preferenceStore.setDataUnlimited(true);
            } else {
                preferenceStore.setDataUnlimited(false);
            }
            if (mobileData.getTxBytes() == 0) {
                preferenceStore.setCallUnlimited(true);
            } else {
                preferenceStore.setCallUnlimited(false);
            }
            if (mobileData.getMobileBytes() == 0) {
                preferenceStore.setTextUnlimited(true);
            } else {
                preferenceStore.setTextUnlimited(false);
            }
            CommonUtils.showToast(getString(R.string.planupdatesuccessfully), getApplicationContext());
            // The usage service is started only after the plan has been written; the main screen
            // then opens and this screen finishes.
            startService(new Intent(this, DataUsageService_MDS.class));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            CommonUtils.showToast(getString(R.string.unabletoupdateplan), getApplicationContext());
        }
    }

    /**
     * Copies the nine input fields into plan, refuses non-numeric entries and used amounts that
     * reach their limit, checks dates and positive limits for the chosen period, then calls
     * savePlan. Each refusal shows a toast and leaves the screen as it is. It returns true on
     * every path, and its callers here ignore the result.
     */
    public boolean validateAndSave() {
        plan.setIconPath(dataUsedInput.getText().toString().trim());
        plan.setPackageName(dataLimitInput.getText().toString().trim());
        plan.setDeveloper(voiceUsedInput.getText().toString().trim());
        plan.setInstaller(voiceLimitInput.getText().toString().trim());
        plan.setDataUsage(textUsedInput.getText().toString().trim());
        plan.setDescription(textLimitInput.getText().toString().trim());
        // Daily limits go into storage path, source dir and cache path for data, text and voice.
        // They are stored as typed and are not part of the number check below.
        plan.setStoragePath(dataDailyLimitInput.getText().toString().trim());
        plan.setSourceDir(textDailyLimitInput.getText().toString().trim());
        plan.setCachePath(voiceDailyLimitInput.getText().toString().trim());

        // Holds the used amount plus measured usage for whichever category is being compared.
        int p = 0;

        // parseInt below throws on anything but an int, a number beyond int range included, so
        // such a value is refused here first.
        try {
            // Only the six used and limit fields are checked. An empty field is skipped here, and
            // the comparisons below treat an empty limit as 0.
            for (String value : new String[]{plan.getIconPath(), plan.getPackageName(), plan.getDeveloper(),
                    plan.getInstaller(), plan.getDataUsage(), plan.getDescription()}) {
                // Every value comes from trimmed field text, so none is null here.
                if (!value.equals("")) Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            // Nothing is saved, but plan already holds the copied text of all nine fields.
            CommonUtils.showToast(getString(R.string.enter_number), this);
            return true;
        }

        // The typed used amount is added to the usage measured for the current period before it is
        // compared with the limit. Example: 200 typed plus 300 measured gives 500, which blocks a
        // limit of 500, because reaching the limit counts as well as passing it. An empty limit
        // counts as 0, so any typed used amount blocks the save. An unlimited category (0) has no
        // limit and is not compared.
        if (plan.getRxBytes() != 0 && plan.getIconPath() != null && !plan.getIconPath().equals("")) {
            // A typed amount or limit in GB is multiplied by 1024, so 2 becomes 2048; the measured
            // usage is already in MB.
            p = Integer.parseInt(plan.getIconPath()) * (plan.getCategory().equals("GB") ? 1024 : 1) + dataUsed;
            if (p >= Integer.parseInt(plan.getPackageName().equals("") ? "0" : plan.getPackageName())
                    * (plan.getVersionName().equals("GB") ? 1024 : 1)) {
                CommonUtils.showToast(getString(R.string.notuseddatagreterthanlimit), this);
                return true;

            }
        }

        // Text and voice compare the same way as data but without unit scaling: 40 typed plus 60
        // measured gives 100, which is refused against a limit of 100. A used field left empty
        // skips the comparison for that category.
        if (plan.getMobileBytes() != 0 && plan.getDataUsage() != null && !(plan.getDataUsage().equals(""))) {
            p = (Integer.parseInt(plan.getDataUsage())) + textUsed;
            if (p >= Integer.parseInt(plan.getDescription().equals("") ? "0" : plan.getDescription())) {
                CommonUtils.showToast(getString(R.string.notusedtextgretertahnlimit), this);
                return true;
            }
        }

        if (plan.getTxBytes() != 0 && plan.getDeveloper() != null && !(plan.getDeveloper().equals(""))) {
            p = (Integer.parseInt(plan.getDeveloper())) + voiceUsed;

            if (p >= Integer.parseInt(plan.getInstaller().equals("") ? "0" : plan.getInstaller())) {
                CommonUtils.showToast(getString(R.string.notusedgreterthanlimit), this);
                return true;
            }
        }

        // A recurring plan (uid 0) keeps no fixed dates, so both date strings are cleared, and a
        // stored day of -1 falls back to 30 before the checks.
        if (plan.getUid() == 0) {
            plan.setUpdateTime("");
            plan.setInstallTime("");

            if (plan.getWifiBytes() == -1) {

                plan.setWifiBytes(30);
            }
            // Each limit must be positive: a typed 0 or a negative number shows a toast and
            // nothing is saved, while an empty limit passes. The checks stop at the first failing
            // limit, in data, voice, text order.
            if (!plan.getPackageName().equals("") && Integer.parseInt(plan.getPackageName()) <= 0) {
                Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
            } else if (!plan.getInstaller().equals("") && Integer.parseInt(plan.getInstaller()) <= 0) {
                Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
            } else if (!plan.getDescription().equals("") && Integer.parseInt(plan.getDescription()) <= 0) {
                Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
            } else {
                savePlan(plan);
            }

        } else if (plan.getUpdateTime() != null && !plan.getUpdateTime().equals("")) {
            // A fixed-date plan gets here only with a start date set. It also needs an end date
            // before the same positive-limit checks and the save, and otherwise shows the
            // select-dates toast.
            if (plan.getInstallTime() != null && !plan.getInstallTime().equals("")) {
                if (!plan.getPackageName().equals("") && Integer.parseInt(plan.getPackageName()) <= 0) {
                    Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else if (!plan.getInstaller().equals("") && Integer.parseInt(plan.getInstaller()) <= 0) {
                    Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else if (!plan.getDescription().equals("") && Integer.parseInt(plan.getDescription()) <= 0) {
                    Toast.makeText(ViewPlanActivity.this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else {
                    savePlan(plan);
                }

            } else {
                CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
                return true;
            }

        } else {
            CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and the main screen is then started, so
        // back always leads there whatever opened this one.
        super.onBackPressed();
        Intent notificationIntent = new Intent(ViewPlanActivity.this, MainActivity.class);
        startActivity(notificationIntent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_recurring_start_date:
                showDayOfMonthPicker();
                break;
            // The pick modes are set before the fragment is shown because onCreateDialog reads
            // them to choose the picker bounds and onDateSet reads them to choose which date to
            // fill.
            case R.id.txt_start_date:
                startPickMode = 1;
                endPickMode = 0;
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), getString(R.string.selectstartdate));
                break;
            case R.id.txt_end_date:
                // The end date picker takes the start date as its lower bound, so it opens only
                // after a start date has been picked or loaded.
                if (startDate.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.selectstartdateforplan), getApplicationContext());
                } else {
                    startPickMode = 0;
                    endPickMode = 1;
                    DatePickerFragment newFragment1 = new DatePickerFragment();
                    newFragment1.show(getSupportFragmentManager(), getString(R.string.selectenddate));
                }
                break;
            // Each section button marks itself selected, shows only its own section and used row,
            // and keeps all three daily limit rows hidden.
            case R.id.btn_data:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.selected));
                dataButton.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.app_white));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
                dataSection.setVisibility(View.VISIBLE);
                voiceSection.setVisibility(View.GONE);
                textSection.setVisibility(View.GONE);
                dataDailyLimitLayout.setVisibility(View.GONE);
                voiceDailyLimitLayout.setVisibility(View.GONE);
                textDailyLimitLayout.setVisibility(View.GONE);
                dataUsedLayout.setVisibility(View.VISIBLE);
                voiceUsedLayout.setVisibility(View.GONE);
                textUsedLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_voice:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                dataButton.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.black));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.selected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.app_white));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
                dataSection.setVisibility(View.GONE);
                voiceSection.setVisibility(View.VISIBLE);
                textSection.setVisibility(View.GONE);
                dataUsedLayout.setVisibility(View.GONE);
                voiceUsedLayout.setVisibility(View.VISIBLE);
                textUsedLayout.setVisibility(View.GONE);
                voiceDailyLimitLayout.setVisibility(View.GONE);
                dataDailyLimitLayout.setVisibility(View.GONE);
                textDailyLimitLayout.setVisibility(View.GONE);
                // The voice section asks for phone state access under request code 1 and the text
                // section asks for SMS access under code 2. onRequestPermissionsResult only
                // reports a refusal.
                ActivityCompat.requestPermissions(ViewPlanActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                break;
            case R.id.btn_text:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                dataButton.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.black));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.unselected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.selected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.app_white));
                dataSection.setVisibility(View.GONE);
                voiceSection.setVisibility(View.GONE);
                textSection.setVisibility(View.VISIBLE);
                dataUsedLayout.setVisibility(View.GONE);
                voiceUsedLayout.setVisibility(View.GONE);
                textUsedLayout.setVisibility(View.VISIBLE);
                textDailyLimitLayout.setVisibility(View.GONE);
                voiceDailyLimitLayout.setVisibility(View.GONE);
                dataDailyLimitLayout.setVisibility(View.GONE);
                ActivityCompat.requestPermissions(ViewPlanActivity.this, new String[]{Manifest.permission.READ_SMS}, 2);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_plan_data);
        // The "fromFragment" extra has to be read before initViews, which clicks the matching
        // section button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            launchSource = bundle.getString("fromFragment", "data");
        }
        // Set before initViews so the first menu build already includes the save item.
        saveEnabled = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.current_plan));
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (saveEnabled) {
            // The save item is added only while saveEnabled is true. Returning true shows the menu
            // either way.
            getMenuInflater().inflate(R.menu.save, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Both items end at the superclass call below, and the result of validateAndSave
                // is not used.
                validateAndSave();
                break;
            case android.R.id.home:
                // Go back to the main screen
                Intent notificationIntent = new Intent(ViewPlanActivity.this, MainActivity.class);
                startActivity(notificationIntent);
                this.finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 and 2 come from the voice and text buttons in onClick. Both show the same toast
        // when access is refused, and a grant needs no action here.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(ViewPlanActivity.this, getString(R.string.permissiondeniedexternalstorage), Toast.LENGTH_SHORT).show();

                }
            }
            break;

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(ViewPlanActivity.this, getString(R.string.permissiondeniedexternalstorage), Toast.LENGTH_SHORT).show();

                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Date picker used for both the start and the end date. Being static, it has no activity
     * instance, so it reaches the screen only through the static dates, pick modes, views and
     * plan.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    R.style.AppCompatAlertDialogStyle, this, year, month, day);
            // For the start date, today is the earliest choice and an end date already chosen is
            // the latest, so a start after the chosen end cannot be picked.
            if (startPickMode == 1 && endPickMode == 0) {
                Calendar cal = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                if (endDate != null && !endDate.equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        d = sdf.parse(endDate);
                        // The end date text is parsed back into a time to serve as the upper
                        // bound. If parsing fails, the error is printed and the picker has no
                        // upper bound.
                        datePickerDialog.getDatePicker().setMaxDate(d.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Every other mode, including the end date, takes the start date as the earliest
                // choice.
                System.out.println("Start Date:" + startDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = null;
                try {
                    d = sdf.parse(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.getDatePicker().setMinDate(d.getTime());
            }
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                // Dates are shown as day, short month name and year, and stored as yyyy-MM-dd
                // text.
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
                sdf1.setLenient(false);
                CommonUtils.logError("DATE ADD NEW", year + " " + month + " " + day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // The picker month is zero-based, so 1 is added. A month or day below 10 gets a
                // leading zero so the text matches yyyy-MM-dd: picker month 2 and day 5 give 03-05
                // after the year.
                int m = month + 1;
                selectedDay = day;
                selectedMonth = month;
                selectedYear = year;

                if (m < 10) {
                    if (day < 10) {
                        if (startPickMode == 1 && endPickMode == 0) {
                            startDate = year + "-" + "0" + m + "-" + "0" + day;

                        } else if (startPickMode == 0 && endPickMode == 1) {
                            endDate = year + "-" + "0" + m + "-" + "0" + day;

                        }
                    } else {
                        if (startPickMode == 1 && endPickMode == 0) {
                            startDate = year + "-" + "0" + m + "-" + day;

                        } else if (startPickMode == 0 && endPickMode == 1) {
                            endDate = year + "-" + "0" + m + "-" + day;
                        }
                    }

                    // A start date goes into plan as update time and an end date as install time,
                    // and the matching view shows it in display format. The branch below for
                    // two-digit months repeats this step.
                    if (startPickMode == 1 && endPickMode == 0) {
                        plan.setUpdateTime(startDate);
                        setStartDateText(sdf1.format(sdf.parse(startDate)));
                    } else if (startPickMode == 0 && endPickMode == 1) {
                        plan.setInstallTime(endDate);
                        setEndDateText(sdf1.format(sdf.parse(endDate)));
                    }

                } else {
                    if (day < 10) {
                        if (startPickMode == 1 && endPickMode == 0) {
                            startDate = year + "-" + m + "-" + "0" + day;
                        } else if (startPickMode == 0 && endPickMode == 1) {
                            endDate = year + "-" + m + "-" + "0" + day;
                        }
                    } else {
                        if (startPickMode == 1 && endPickMode == 0) {
                            startDate = year + "-" + m + "-" + day;
                            CommonUtils.logError("DATE ADD NEW s m >10 ", startDate);
                        } else if (startPickMode == 0 && endPickMode == 1) {
                            endDate = year + "-" + m + "-" + day;
                        }
                    }

                    if (startPickMode == 1 && endPickMode == 0) {
                        plan.setUpdateTime(startDate);

                        Date date = sdf.parse(startDate);
                        CommonUtils.logError("DATE ADD NEW s m >10 ", "" + date);
                        String formattedDate = sdf1.format(date);
                        CommonUtils.logError("DATE ADD NEW s m >10 ", formattedDate);
                        setStartDateText(formattedDate);
                    } else if (startPickMode == 0 && endPickMode == 1) {
                        plan.setInstallTime(endDate);
                        setEndDateText(sdf1.format(sdf.parse(endDate)));
                    }
                }
                CommonUtils.logError("date", startDate + " " + endDate);

            } catch (ParseException e1) {
                // A parse failure is only printed; the date string set above stays in place even
                // if the view text did not change.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Static so the static fragment can set the text of the view initViews stored in
     * startDateView; setEndDateText below does the same for the end view.
     */
    private static void setStartDateText(String text) {
        startDateView.setText(text);
    }

    private static void setEndDateText(String text) {
        endDateView.setText(text);
    }

    private void initViews() {
        // The static fields outlive any one instance of this screen, so they are reset here along
        // with the instance fields before any view is set up.
        dayLabel = "1";
        dayOfMonth = 1;
        ViewPlanActivity.selectedDay = -1;
        ViewPlanActivity.selectedMonth = -1;
        ViewPlanActivity.selectedYear = -1;

        // A fresh plan is used until loadExistingPlan replaces it with the stored one. The unit
        // fields start empty and take the stored units only when a plan is loaded.
        plan = new AppInfo();
        preferenceStore = new PrefsManager(getApplicationContext());
        dataLimitType = -1;
        voiceLimitType = -1;
        textLimitType = -1;
        dataUnit = "";
        textUnit = "";
        startMode = 1;
        startPickMode = 0;
        endPickMode = 0;
        startDate = "";
        endDate = "";

        // Sections, used rows and limit rows are found before any click or checkbox change can
        // toggle their visibility.
        dataSection = (LinearLayout) findViewById(R.id.ll_data);
        voiceSection = (LinearLayout) findViewById(R.id.ll_voice);
        textSection = (LinearLayout) findViewById(R.id.ll_text);

        dataUsedLayout = (RelativeLayout) findViewById(R.id.rl_data_used);
        voiceUsedLayout = (RelativeLayout) findViewById(R.id.rl_voice_used);
        textUsedLayout = (RelativeLayout) findViewById(R.id.rl_text_used);

        dataLimitLayout = (RelativeLayout) findViewById(R.id.rl_data_limit);
        voiceLimitLayout = (RelativeLayout) findViewById(R.id.rl_voice_limit);
        textLimitLayout = (RelativeLayout) findViewById(R.id.rl_text_limit);

        // All three date views send clicks to onClick. The period spinner decides which of the day
        // view and the start date view is visible.
        recurringStartDateView = (TextView) findViewById(R.id.txt_recurring_start_date);
        recurringStartDateView.setOnClickListener(this);
        startDateView = (TextView) findViewById(R.id.txt_start_date);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) findViewById(R.id.txt_end_date);
        endDateView.setOnClickListener(this);

        textDailyLimitInput = (EditText) findViewById(R.id.edt_text_daily_limit);
        voiceDailyLimitInput = (EditText) findViewById(R.id.edt_voice_daily_limit);
        dataDailyLimitInput = (EditText) findViewById(R.id.edt_data_daily_limit);

        voiceDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_voice_daily_limit);
        dataDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_data_daily_limit);
        textDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_text_daily_limit);
        dataDailyLimitLayout.setVisibility(View.GONE);
        voiceDailyLimitLayout.setVisibility(View.GONE);
        textDailyLimitLayout.setVisibility(View.GONE);

        dataButton = (Button) findViewById(R.id.btn_data);
        dataButton.setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        textButton = (Button) findViewById(R.id.btn_text);
        textButton.setOnClickListener(this);
        // The sections, used rows, daily limit rows and buttons must already be found at this
        // point, because performClick runs onClick at once and onClick changes their visibility.
        // The input fields are looked up only after this, since onClick does not touch them.
        if (launchSource.equals("voice")) {
            voiceButton.performClick();
        } else if (launchSource.equals("text")) {
            textButton.performClick();
        }

        dataUsedInput = (EditText) findViewById(R.id.edt_data_used);
        voiceUsedInput = (EditText) findViewById(R.id.edt_voice_used);
        textUsedInput = (EditText) findViewById(R.id.edt_text_used);
        dataLimitInput = (EditText) findViewById(R.id.edt_data_limit);
        voiceLimitInput = (EditText) findViewById(R.id.edt_voice_limit);
        textLimitInput = (EditText) findViewById(R.id.edt_text_limit);

        // Pressing done on a limit or used field saves at once, but only when that category's
        // limit field has text; an empty limit shows a prompt instead.
        dataLimitInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dataLimitInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both DONE and IME_NULL, the action an enter key reports, are handled. Returning
                // true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (dataLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.enterdatalimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });
        // The data used field tests the data limit field, not its own text, before saving.
        dataUsedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dataUsedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (dataLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.enterdatalimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });

        // The voice and text fields set no IME option here, so the DONE check depends on the
        // action their layout sets, with IME_NULL still covering the enter key.
        voiceLimitInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (voiceLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entervoicelimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });
        voiceUsedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // Like the data and text used fields, the voice used field checks its limit
                    // field before saving.
                    if (voiceLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entervoicelimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });

        textLimitInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (textLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entertextlimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });

        textUsedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (textLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entertextlimit), ViewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });
        endDateLayout = (RelativeLayout) findViewById(R.id.rl_end_date);
        periodSpinner = (Spinner) findViewById(R.id.spinner);
        findViewById(R.id.img_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The info tooltip explains the renew day for a recurring period (position 0) and
                // the start date for a fixed one.
                int pos = periodSpinner.getSelectedItemPosition();
                String str = "";
                if (pos == 0) {
                    str = getString(R.string.planrenewday);
                } else {
                    str = getString(R.string.planstartdate);
                }

                TooltipPopup p = new TooltipPopup(ViewPlanActivity.this, 4, str);
                p.show(findViewById(R.id.img_info), 1, true);
            }
        });
        // The start label reads "start day" for position 0 and "start date" otherwise. It is set
        // here for the current position, and the listener below updates it on each selection.
        if (periodSpinner.getSelectedItemPosition() == 0) {
            ((TextView) findViewById(R.id.lable_startdate))
                    .setText(getString(R.string.startday));
        } else {
            ((TextView) findViewById(R.id.lable_startdate))
                    .setText(getString(R.string.startdate));
        }
        periodSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        if (position == 0) {
                            ((TextView) findViewById(R.id.lable_startdate))
                                    .setText(getString(R.string.startday));
                        } else {
                            ((TextView) findViewById(R.id.lable_startdate))
                                    .setText(getString(R.string.startdate));
                        }
                        // Position 0 is a recurring period: the day of month view shows and the
                        // end date row hides. Position 1 is a fixed period that shows both date
                        // views. The position itself is stored as uid.
                        switch (position) {
                            case 0:
                                plan.setUid(position);
                                startDateView.setVisibility(View.GONE);
                                recurringStartDateView.setVisibility(View.VISIBLE);
                                endDateLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                plan.setUid(position);
                                startDateView.setVisibility(View.VISIBLE);
                                recurringStartDateView.setVisibility(View.GONE);
                                endDateLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        dataUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type1);
        dataUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long id) {
                        // The data unit goes into version name and the second unit spinner goes
                        // into category: position 0 is MB and position 1 is GB. validateAndSave
                        // scales the limit by version name and the used amount by category.
                        switch (i) {
                            case 0:
                                plan.setVersionName("MB");
                                break;
                            case 1:
                                plan.setVersionName("GB");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        textUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type2);
        textUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long id) {
                        switch (i) {
                            case 0:
                                plan.setCategory("MB");
                                break;
                            case 1:
                                plan.setCategory("GB");
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        // Ticking unlimited sets that category's type to 0 and hides its limit row, unticking sets
        // 1 and shows the row, and either way updateSaveState runs. loadExistingPlan replaces
        // these three listeners, but the setChecked calls it makes while loading still run through
        // these first.
        dataUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_data_unlimited);
        dataUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {

                        if (isChecked) {
                            plan.setRxBytes(0);
                            dataLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setRxBytes(1);
                            dataLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });

        voiceUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_voice_unlimited);
        voiceUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {

                        if (isChecked) {
                            plan.setTxBytes(0);
                            voiceLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setTxBytes(1);
                            voiceLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });

        textUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_text_unlimited);
        textUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {

                        if (isChecked) {
                            plan.setMobileBytes(0);
                            textLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setMobileBytes(1);
                            textLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });

        // Runs last, once every view and listener above exists, because it fills the views, calls
        // setChecked and setSelection on them and attaches further listeners.
        loadExistingPlan();
    }

    /**
     * Fills the screen from the stored plan when there is one, computing current usage first. It
     * then attaches text watchers and installs the final listeners for the period spinner, unit
     * spinners and unlimited boxes, whether or not a plan was found.
     */
    private void loadExistingPlan() {
        // planRepository is created here and is also used by computeUsage and savePlan, so this
        // has to run before either of them.
        planRepository = new DataSaverDbHelper(ViewPlanActivity.this);
        AppInfo existingPlan = planRepository.getPlan();

        if (existingPlan != null) {
            plan = new AppInfo();
            CommonUtils.logError("Recc ", plan.getWifiBytes() + "");
            // The stored plan replaces the fresh one from initViews and becomes the object every
            // listener and the date picker write to.
            plan = planRepository.getPlan();
            // Needs the stored plan's limits and period, and fills dataUsed, voiceUsed and
            // textUsed for the later comparisons in validateAndSave.
            computeUsage(plan);
            Date sDate = null;
            Date eDate = null;
            startMode = plan.getUid();
            periodSpinner.setSelection(startMode);

            // For a recurring plan the day view shows the stored day with its suffix and the fixed
            // date views stay hidden. dayOfMonth and dayLabel are set too, so the day picker's
            // confirm keeps the stored day if no other day is tapped.
            if (startMode == 0) {
                plan.setUid(startMode);
                startDateView.setVisibility(View.GONE);
                recurringStartDateView.setVisibility(View.VISIBLE);
                // The day of month gets an English ordinal suffix: 1, 21 and 31 get "st", 2 and 22
                // get "nd", 3 and 23 get "rd", and everything else gets "th".
                switch (plan.getWifiBytes()) {
                    case 1:
                    case 21: {

                        dayOfMonth = plan.getWifiBytes();
                        dayLabel = (plan.getWifiBytes()) + " st";
                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        break;
                    }
                    case 2:
                    case 22: {
                        dayOfMonth = plan.getWifiBytes();
                        dayLabel = (plan.getWifiBytes()) + " nd";
                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        break;
                    }
                    case 3:
                    case 23: {
                        dayOfMonth = plan.getWifiBytes();
                        dayLabel = (plan.getWifiBytes()) + " rd";

                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        break;
                    }
                    case 31: {

                        dayOfMonth = plan.getWifiBytes();
                        dayLabel = (plan.getWifiBytes()) + " st";
                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        break;
                    }
                    default: {
                        dayOfMonth = plan.getWifiBytes();
                        dayLabel = (plan.getWifiBytes()) + " th";
                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        break;
                    }

                }
                endDateLayout.setVisibility(View.GONE);
            } else {
                plan.setUid(startMode);
                startDateView.setVisibility(View.VISIBLE);
                recurringStartDateView.setVisibility(View.GONE);
                endDateLayout.setVisibility(View.VISIBLE);
                // For fixed dates the static start and end strings are set from the plan, so the
                // date picker bounds itself by them. The views show both dates as day, short month
                // name and year, and a parse failure leaves the views empty.
                startDate = plan.getUpdateTime();
                endDate = plan.getInstallTime();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
                    String oldDate = plan.getUpdateTime();
                    sDate = sdf.parse(oldDate);
                    oldDate = plan.getInstallTime();
                    eDate = sdf.parse(oldDate);
                    String sd = sdf1.format(sDate);
                    String ed = sdf1.format(eDate);
                    startDateView.setText(sd);
                    endDateView.setText(ed);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

            }
            dataLimitType = plan.getRxBytes();

            // An unlimited category ticks its box, which hides the limit row through the checkbox
            // listener. A limited one fills its limit and daily limit, and for data its unit
            // spinner; a unit other than MB or GB leaves the spinner where it is.
            if (dataLimitType == 0) {
                dataUnlimitedBox.setChecked(true);
            } else {
                dataUnlimitedBox.setChecked(false);
                dataLimitInput.setText(plan.getPackageName());
                dataDailyLimitInput.setText(plan.getStoragePath());
                dataUnit = (plan.getVersionName());

                if (dataUnit.equalsIgnoreCase("GB")) {
                    dataUnitSpinner.setSelection(1);
                } else if (dataUnit.equalsIgnoreCase("MB")) {
                    dataUnitSpinner.setSelection(0);
                }
            }
            voiceLimitType = plan.getTxBytes();

            if (voiceLimitType == 0) {
                voiceUnlimitedBox.setChecked(true);
            } else {
                voiceUnlimitedBox.setChecked(false);
                voiceLimitInput.setText(plan.getInstaller());
                voiceDailyLimitInput.setText(plan.getCachePath());
            }
            textLimitType = plan.getMobileBytes();

            if (textLimitType == 0) {
                textUnlimitedBox.setChecked(true);
            } else {
                textUnlimitedBox.setChecked(false);
                textLimitInput.setText(plan.getDescription());
                textDailyLimitInput.setText(plan.getSourceDir());
            }

            // Used amounts and the used unit are filled whatever the limit type of their category.
            dataUsedInput.setText(plan.getIconPath());
            textUnit = (plan.getCategory());
            if (textUnit.equalsIgnoreCase("GB")) {
                textUnitSpinner.setSelection(1);
            } else if (textUnit.equalsIgnoreCase("MB")) {
                textUnitSpinner.setSelection(0);
            }

            textUsedInput.setText(plan.getDataUsage());
            voiceUsedInput.setText(plan.getDeveloper());

            // These watchers are added only after the stored values are in place, so loading does
            // not trigger them, and each edit re-runs updateSaveState. They exist only when a
            // stored plan was found.
            dataLimitInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() > 0) {
                        updateSaveState(plan);
                    } else {
                        updateSaveState(plan);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            voiceLimitInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() > 0) {
                        updateSaveState(plan);
                    } else {
                        updateSaveState(plan);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            textLimitInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() > 0) {
                        updateSaveState(plan);
                    } else {
                        updateSaveState(plan);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }
        // The date view watchers are attached for new and stored plans alike, so each picked date
        // re-runs updateSaveState.
        startDateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    updateSaveState(plan);
                } else {
                    updateSaveState(plan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        endDateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    updateSaveState(plan);
                } else {
                    updateSaveState(plan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The period spinner, unit spinners and unlimited boxes get new listeners from here on.
        // Each of these setters keeps a single listener, so the ones set in initViews are
        // replaced.
        endDateLayout = (RelativeLayout) findViewById(R.id.rl_end_date);
        periodSpinner = (Spinner) findViewById(R.id.spinner);
        periodSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v,
                                               int position, long id) {
                        switch (position) {
                            case 0: {
                                plan.setUid(position);
                                startDateView.setVisibility(View.GONE);
                                recurringStartDateView.setVisibility(View.VISIBLE);
                                endDateLayout.setVisibility(View.GONE);
                                break;
                            }
                            case 1: {
                                plan.setUid(position);
                                startDateView.setVisibility(View.VISIBLE);
                                recurringStartDateView.setVisibility(View.GONE);
                                endDateLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            default:
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        dataUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type1);
        dataUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long id) {
                        switch (i) {
                            case 0:
                                plan.setVersionName("MB");
                                break;
                            case 1:
                                plan.setVersionName("GB");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        textUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type2);
        textUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long id) {
                        switch (i) {
                            case 0:
                                plan.setCategory("MB");
                                break;
                            case 1:
                                plan.setCategory("GB");
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        dataUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_data_unlimited);
        dataUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        // Unlike the listener in initViews, ticking unlimited here also hides the
                        // daily limit row for data and voice.
                        if (isChecked) {
                            plan.setRxBytes(0);
                            dataLimitLayout.setVisibility(View.GONE);
                            dataDailyLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setRxBytes(1);
                            dataLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });

        voiceUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_voice_unlimited);
        voiceUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (isChecked) {
                            plan.setTxBytes(0);
                            voiceLimitLayout.setVisibility(View.GONE);
                            voiceDailyLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setTxBytes(1);
                            voiceLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });

        textUnlimitedBox = (CheckBox) findViewById(R.id.checkbox_text_unlimited);
        textUnlimitedBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (isChecked) {
                            plan.setMobileBytes(0);
                            textLimitLayout.setVisibility(View.GONE);
                            updateSaveState(plan);
                        } else {
                            plan.setMobileBytes(1);
                            textLimitLayout.setVisibility(View.VISIBLE);
                            updateSaveState(plan);
                        }
                    }
                });
    }

    /**
     * Shows a grid of day numbers in a dialog. Tapping a day updates the preview text, dayOfMonth
     * and dayLabel, and confirm writes the label to the day view and the number into plan.
     */
    private void showDayOfMonthPicker() {

        View view = getLayoutInflater().inflate(
                R.layout.alert_day_selection, null);
        GridView days = (GridView) view.findViewById(R.id.gv_days);
        final TextView selectedDayText = (TextView) view.findViewById(R.id.txt_selected_day);
        // Each entry of the days array is parsed with Integer.parseInt when tapped, so every entry
        // must be a plain whole number.
        final List<String> listOfDays = Arrays.asList(getResources()
                .getStringArray(R.array.days));

        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(this,
                        R.style.AppCompatAlertDialogStyle);
        builder.setView(view).setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Confirm stores whatever dayOfMonth last held: the tapped day, else the
                        // stored day, else 1 from initViews. Closing the dialog any other way
                        // leaves plan unchanged, though the fields keep the tapped day.
                        dialog.cancel();
                        recurringStartDateView.setText(dayLabel + " " + getString(R.string.ofthemonth));
                        plan.setWifiBytes(dayOfMonth);
                    }
                });

        // The grid shows the same days array the taps read back, so a tap position indexes both.
        days.setAdapter(new ArrayAdapter<String>(ViewPlanActivity.this, R.layout.grid_text, getResources().getStringArray(R.array.days)));
        days.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The suffix follows the rule used in loadExistingPlan, shifted by one position:
                // positions 0 and 20 get "st", 1 and 21 "nd", 2 and 22 "rd", 30 "st" and the rest
                // "th".
                switch (position) {

                    case 0:
                    case 20:
                        dayOfMonth = Integer.parseInt(listOfDays.get(position));
                        dayLabel = listOfDays.get(position) + " st";
                        selectedDayText.setText(dayLabel);
                        updateSaveState(plan);
                        break;

                    case 1:
                    case 21:
                        dayOfMonth = Integer.parseInt(listOfDays.get(position));
                        dayLabel = listOfDays.get(position) + " nd";
                        selectedDayText.setText(dayLabel);

                        updateSaveState(plan);
                        break;
                    case 2:
                    case 22:
                        dayOfMonth = Integer.parseInt(listOfDays.get(position));
                        dayLabel = listOfDays.get(position) + " rd";
                        selectedDayText.setText(dayLabel);

                        updateSaveState(plan);

                        break;
                    case 30:
                        dayOfMonth = Integer.parseInt(listOfDays.get(position));
                        dayLabel = listOfDays.get(position) + " st";
                        selectedDayText.setText(dayLabel);

                        updateSaveState(plan);

                        break;
                    default: {
                        dayOfMonth = Integer.parseInt(listOfDays.get(position));
                        dayLabel = listOfDays.get(position) + " th";
                        selectedDayText.setText(dayLabel);
                        updateSaveState(plan);
                        break;
                    }

                }
            }
        });

        // Moves the grid to the stored day when the plan has one; day 1 is at position 0.
        if (plan.getWifiBytes() > 0) {
            days.setSelection(plan.getWifiBytes() - 1);

        }
        // Shown only after the adapter, tap listener and initial selection are in place.
        builder.show();

    }

    /**
     * Works out the current plan period as two yyyy-MM-dd strings and asks planRepository for the
     * data, voice and text usage between them, storing each result in its field. A fixed plan (uid
     * 1) uses its stored dates, and any other uid is treated as recurring on the day held in wifi
     * bytes.
     */
    public void computeUsage(AppInfo mobileData) {
        Date sDate = null;
        Date eDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sDat = "", eDat = "";
        // Stored dates are parsed and formatted back with the same pattern before they are passed
        // to the usage queries.
        if (mobileData.getUid() == 1) {
            try {

                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String oldDate = mobileData.getUpdateTime();
                sDate = sdf1.parse(oldDate);
                oldDate = mobileData.getInstallTime();
                eDate = sdf1.parse(oldDate);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            sDat = sdf.format(sDate);
            eDat = sdf.format(eDate);
        } else {
            // startCal starts as the current time and is moved to the plan day in this month,
            // clamped to the month's last day: a day of 31 in a 30-day month becomes the 30th.
            final Calendar startCal = Calendar.getInstance();
            int maxDaysInCurrentMonth = Calendar.getInstance().getActualMaximum(
                    Calendar.DAY_OF_MONTH);
            if (maxDaysInCurrentMonth < mobileData.getWifiBytes()) {
                startCal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                startCal.set(Calendar.DAY_OF_MONTH, mobileData.getWifiBytes());
            }
            // When the plan day is still ahead this month, or is today, the period began last
            // month, so a plan day equal to today counts as the last day of the running period.
            // Day 10 with today the 5th of a 30-day month moves to the 10th of last month, adds
            // one day for a start on the 11th, then adds a month and, as 30 exceeds 10, steps back
            // a day for an end on the 10th of this month.
            if (startCal.getTime().after(Calendar.getInstance().getTime())
                    || startCal.get(Calendar.DAY_OF_MONTH) == (Calendar
                    .getInstance().get(Calendar.DAY_OF_MONTH))) {
                startCal.add(Calendar.MONTH, -1);
                int maxDaysInPreviousMonth = startCal
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
                if (maxDaysInPreviousMonth < mobileData.getWifiBytes()) {
                    startCal.set(Calendar.DAY_OF_MONTH, maxDaysInPreviousMonth);
                } else {
                    startCal.set(Calendar.DAY_OF_MONTH,
                            mobileData.getWifiBytes());
                }
                // The period starts the day after the plan day.
                startCal.add(Calendar.DATE, 1);
                Date startCal1 = startCal.getTime();
                sDat = sdf.format(startCal1);

                Calendar now = Calendar.getInstance();
                startCal.add(Calendar.MONTH, 1);

                // When the current month has no more days than the plan day, no day is taken off,
                // so the end keeps the start's day number one month later.
                if (now.getActualMaximum(Calendar.DAY_OF_MONTH) > mobileData
                        .getWifiBytes()) {
                    startCal.add(Calendar.DATE, -1);
                }

                Date endCal1 = startCal.getTime();
                eDat = sdf.format(endCal1);
            } else if (startCal.getTime().before(Calendar.getInstance().getTime())) {
                // When the plan day has already passed this month, the period starts the day after
                // it and ends one month after that start: day 10 with today the 20th gives the
                // 11th of this month to the 11th of next month.
                startCal.add(Calendar.DATE, 1);
                Date startCal1 = startCal.getTime();
                sDat = sdf.format(startCal1);

                startCal.add(Calendar.MONTH, 1);
                Date endCal1 = startCal.getTime();
                eDat = sdf.format(endCal1);
            } else {
                startCal.add(Calendar.MONTH, -1);
                int maxDaysInPreviousMonth = startCal
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
                if (maxDaysInPreviousMonth < mobileData.getWifiBytes()) {
                    startCal.set(Calendar.DAY_OF_MONTH, maxDaysInPreviousMonth);
                } else {
                    startCal.set(Calendar.DAY_OF_MONTH,
                            mobileData.getWifiBytes());
                }
                startCal.add(Calendar.DATE, 1);
                Date startCal1 = startCal.getTime();
                sDat = sdf.format(startCal1);

                if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > mobileData
                        .getWifiBytes()) {
                    startCal.add(Calendar.MONTH, -1);
                }

                Date endCal1 = startCal.getTime();
                eDat = sdf.format(endCal1);
            }

        }
        // A query runs only for a limited category with a non-empty limit; otherwise that field
        // keeps its earlier value, which starts at 0.
        if (mobileData.getRxBytes() != 0
                && mobileData.getPackageName() != null
                && !(mobileData.getPackageName().equals(""))) {
            dataUsed = planRepository.getMobileUsageBetween(sDat, eDat);
        }
        if (mobileData.getTxBytes() != 0
                && mobileData.getInstaller() != null
                && !(mobileData.getInstaller().equals(""))) {

            voiceUsed = planRepository.getVoiceDurationBetween(sDat, eDat);
        }
        if (mobileData.getMobileBytes() != 0
                && mobileData.getDescription() != null
                && !(mobileData.getDescription().equals(""))) {

            textUsed = planRepository.getTextUsedBetween(sDat, eDat);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale saved under "saved_locale", with "en" as the
        // default. This runs before onCreate, so the layout and every string here load in the
        // chosen language.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase,
                PrefsManager.getPrefs(newBase).getString("saved_locale", "en")));
    }
}

/*
 * Collects one usage plan from a single form and stores it through DataSaverDbHelper: limits,
 * amounts already used, units, unlimited flags and a renewal mode, for data, voice and text.
 * initViews binds the widgets and attaches listeners. Spinner and checkbox listeners write their
 * choices straight into the shared static planModel, and every edit calls updateSaveState, which
 * decides whether the save menu item is shown. validateAndSave copies the typed text into
 * planModel and checks the numbers, used-versus-limit and the dates the chosen mode needs, then
 * calls insertPlan. insertPlan writes the row, records the unlimited flags in PrefsManager, starts
 * DataUsageService_MDS and returns to MainActivity. The static DatePickerFragment reads and writes
 * the date state through static fields, so onClick must set the picking flags before it is shown.
 */
package com.bellenex.plans.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
 * Implements View.OnClickListener so the three tab buttons and the three date text views share one
 * onClick switch keyed on the view id.
 */
public class AddNewPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * limitUnitSpinner picks the unit of the data limit and usedUnitSpinner the unit of data
     * already used. renewSpinner chooses recurring renewal at position 0 or fixed start and end
     * dates at position 1.
     */
    Spinner limitUnitSpinner, usedUnitSpinner,renewSpinner;
    CheckBox dataUnlimitedCheck, voiceUnlimitedCheck, textUnlimitedCheck;
    String dataUnit = "MB", voiceUnit = "MB";
    Button dataButton, voiceButton, textButton;
    /**
     * dataState, voiceState and textState start at -1 and seed planModel's unlimited flags. A
     * category whose box was never touched therefore counts as limited (non-zero) wherever those
     * flags are read: insertPlan stores it as not unlimited, and validateAndSave compares its used
     * amount against its limit.
     */
    int planType = 1, dataState = -1, voiceState = -1, textState = -1;
    /**
     * Static so the static DatePickerFragment can write the chosen dates into it. initViews
     * replaces it with a fresh AppInfo each time the activity is created. Its getters and setters
     * serve as the form's slots; validateAndSave shows which slot holds which input.
     */
    static AppInfo planModel;
    /**
     * Read by onCreateOptionsMenu to decide whether the save item appears. Only updateSaveState
     * changes it after its initial false.
     */
    boolean saveEnabled = false;
    PrefsManager planStore;
    /**
     * Used, limit and daily-limit inputs for each category. validateAndSave copies all nine into
     * planModel on every save attempt, whether or not their rows are visible.
     */
    EditText dataUsedInput, voiceUsedInput, textUsedInput;
    EditText dataLimitInput, voiceLimitInput, textLimitInput, textDailyLimitInput, voiceDailyLimitInput, dataDailyLimitInput;
    LinearLayout dataLayout, voiceLayout, textLayout;
    RelativeLayout dataUsedLayout, voiceUsedLayout, textUsedLayout, voiceDailyLimitLayout, textDailyLimitLayout, dataDailyLimitLayout, dataLimitLayout, voiceLimitLayout, textLimitLayout,endDateLayout;
    /**
     * onClick sets exactly one of these to 1 before showing DatePickerFragment. The fragment reads
     * them to choose its min and max dates and to decide whether a pick becomes the start or the
     * end date. initViews sets both to 0.
     */
    static int pickingStart = 0, pickingEnd = 0;
    /**
     * The last date picked in either picker, with the month kept zero-based. Each is reset to -1
     * in initViews.
     */
    static int selectedDay = -1, selectedMonth = -1, selectedYear = -1;
    /**
     * Picked dates as yyyy-MM-dd text, empty until picked. The end-date picker parses startDate
     * for its minimum, which is why onClick refuses to open it while startDate is empty.
     */
    static String startDate, endDate;
    /**
     * Static so DatePickerFragment can set their text through setStartDateText and setEndDateText.
     * initViews points them at the views of the activity instance being created.
     */
    static TextView startDateView, endDateView;
    TextView recurringStartDateText;
    /**
     * renewDayLabel and renewDay hold the day last tapped in the day-picker grid, even before it
     * is confirmed. Only the dialog's confirm button copies them into the visible text and
     * planModel.
     */
    String renewDayLabel = "1";
    int renewDay = 1;
    /** The renew day last confirmed in the day picker, which its label shows; 30 until then. */
    int confirmedRenewDay = 30;

    /**
     * Shows or hides the save menu item and calls invalidateOptionsMenu so onCreateOptionsMenu
     * rebuilds the menu from saveEnabled. The tests run in order: any unlimited box checked shows
     * it; next, some limit typed with both dates set shows it; next, no limit typed or fixed-date
     * mode (uid not 0) hides it; what remains shows it. Example: fixed-date mode, data limit
     * "500", only a start date picked. The second test fails on the missing end date and the third
     * succeeds on uid 1, so save stays hidden.
     */
    private void updateSaveState(AppInfo selectedApp) {
        // Only the three limit fields count here; used amounts and daily limits never affect
        // whether save is shown.
        String dataMessage = dataLimitInput.getText().toString().trim();
        String voiceMessage = voiceLimitInput.getText().toString().trim();
        String textMessage = textLimitInput.getText().toString().trim();

        // A checked unlimited box shows save even in fixed-date mode with no dates picked.
        // validateAndSave still demands the dates before inserting in that mode.
        if (dataUnlimitedCheck.isChecked() || textUnlimitedCheck.isChecked() || voiceUnlimitedCheck.isChecked()) {
                saveEnabled = true;
                invalidateOptionsMenu();
        } else if ((!dataMessage.isEmpty() || !voiceMessage.isEmpty() || !textMessage.isEmpty()) &&
                (selectedApp.getUpdateTime() != null && !selectedApp.getUpdateTime().isEmpty() &&
                        selectedApp.getInstallTime() != null && !selectedApp.getInstallTime().isEmpty())) {
            saveEnabled = true;
            invalidateOptionsMenu();
        } else if ((dataMessage.isEmpty() && voiceMessage.isEmpty() && textMessage.isEmpty()) ||
                (selectedApp.getUid() != 0)) {
            // Reached when nothing is typed in any limit, or when a limit is typed in fixed-date
            // mode but a date is missing.
            saveEnabled = false;
            invalidateOptionsMenu();
        } else {
            // Only recurring mode with at least one limit typed and the dates not both set gets
            // here; that mode needs no dates.
            saveEnabled = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * Inserts the plan. A non-negative row id counts as success: it then copies each category's
     * unlimited flag into PrefsManager, starts DataUsageService_MDS, shows a success toast and
     * replaces this screen with MainActivity. On a negative id the form stays open with an error
     * toast. Either way the notification flags have already been reset.
     */
    private void insertPlan(AppInfo selectedApp) {
        // A new helper is built for each insert from the application context.
        DataSaverDbHelper dataBase = new DataSaverDbHelper(getApplicationContext());
        int id = (int) dataBase.insertPlan(selectedApp);
        // Runs before the id is checked, so it happens whether or not the insert succeeded.
        dataBase.resetNotificationFlags();
        if (id > -1) {

                // rxBytes is the data flag, txBytes voice and mobileBytes text. Only 0, set by a
                // checked box, stores true; the initial -1 and the unchecked value 1 both store
                // false.
                if (selectedApp.getRxBytes() == 0) {
                    planStore.setDataUnlimited(true);
                } else {
                    planStore.setDataUnlimited(false);
                }

                if (selectedApp.getTxBytes() == 0) {
                    planStore.setCallUnlimited(true);
                } else {
                    planStore.setCallUnlimited(false);
                }
                if (selectedApp.getMobileBytes() == 0) {
                    planStore.setTextUnlimited(true);
                } else {
                    planStore.setTextUnlimited(false);
                }


            // The service is started only after a successful insert, and only after the three
            // flags are saved.
            startService(new Intent(this, DataUsageService_MDS.class));
            CommonUtils.showToast(getString(R.string.planaddedsuccessfully), getApplicationContext());
            // finish removes this activity, so going back from MainActivity does not return to the
            // filled form.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            CommonUtils.showToast(getString(R.string.unabletoaddplan), getApplicationContext());
        }
    }

    /**
     * Static because the static DatePickerFragment calls it. It writes to the view initViews last
     * stored, and the text change fires the watcher on startDateView, which re-runs
     * updateSaveState. setEndDateText below works the same way for the end date.
     */
    private static void setStartDateText(String date) {
        startDateView.setText(date);
    }

    private static void setEndDateText(String date) {
        endDateView.setText(date);
    }

    /**
     * Resets every static field first, because statics keep the values left by an earlier instance
     * of this activity. It then looks up each view and attaches the listeners. planModel starts
     * with uid 0 (recurring) and all three unlimited flags at -1. Must run after setContentView,
     * since every findViewById here looks in that layout.
     */
    private void initViews() {
        selectedDay = -1;
        renewDay = 1;
        renewDayLabel = "1";
        selectedMonth = -1;
        selectedYear = -1;
        planModel = new AppInfo();
        planStore = new PrefsManager(getApplicationContext());
        dataState = -1;
        voiceState = -1;
        textState = -1;
        // uid 0 matches spinner position 0, recurring mode. The renew spinner's listener
        // overwrites it once a selection is reported.
        planModel.setUid(0);
        planModel.setTxBytes(voiceState);
        planModel.setMobileBytes(textState);
        planModel.setRxBytes(dataState);
        dataUnit = "";
        voiceUnit = "";

        planType = 1;
        pickingStart = 0;
        pickingEnd = 0;
        startDate = "";
        endDate = "";

        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        dataUsedLayout = (RelativeLayout) findViewById(R.id.rl_data_used);
        voiceUsedLayout = (RelativeLayout) findViewById(R.id.rl_voice_used);
        textUsedLayout = (RelativeLayout) findViewById(R.id.rl_text_used);

        voiceDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_voice_daily_limit);
        dataDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_data_daily_limit);
        textDailyLimitLayout = (RelativeLayout) findViewById(R.id.rl_text_daily_limit);
        dataLimitLayout = (RelativeLayout) findViewById(R.id.rl_data_limit);
        voiceLimitLayout = (RelativeLayout) findViewById(R.id.rl_voice_limit);
        textLimitLayout = (RelativeLayout) findViewById(R.id.rl_text_limit);


        recurringStartDateText = (TextView) findViewById(R.id.txt_recurring_start_date);
        recurringStartDateText.setOnClickListener(this);
        startDateView = (TextView) findViewById(R.id.txt_start_date);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) findViewById(R.id.txt_end_date);
        endDateView.setOnClickListener(this);

        // The tooltip text follows the current renew mode: day-of-month help for recurring,
        // start-date help for fixed dates.
        findViewById(R.id.img_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = "";
                if (renewSpinner.getSelectedItemPosition() == 0) {
                    info = getString(R.string.planrenewday);
                } else {
                    info = getString(R.string.planstartdate);
                }
                TooltipPopup mTooltipPopup = new TooltipPopup(AddNewPlanActivity.this, 4, info);
                mTooltipPopup.show(findViewById(R.id.img_info), 1, true);
            }
        });

        dataButton = (Button) findViewById(R.id.btn_data);
        dataButton.setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        textButton = (Button) findViewById(R.id.btn_text);
        textButton.setOnClickListener(this);

        dataUsedInput = (EditText) findViewById(R.id.edt_data_used);
        voiceUsedInput = (EditText) findViewById(R.id.edt_voice_used);
        textUsedInput = (EditText) findViewById(R.id.edt_text_used);

        dataLimitInput = (EditText) findViewById(R.id.edt_data_limit);
        voiceLimitInput = (EditText) findViewById(R.id.edt_voice_limit);
        textLimitInput = (EditText) findViewById(R.id.edt_text_limit);

        textDailyLimitInput = (EditText) findViewById(R.id.edt_text_daily_limit);
        voiceDailyLimitInput = (EditText) findViewById(R.id.edt_voice_daily_limit);
        dataDailyLimitInput = (EditText) findViewById(R.id.edt_data_daily_limit);

        // The three daily-limit rows start hidden, and the listeners below only ever set them to
        // GONE. Whatever text they hold is still copied into planModel on save.
        dataDailyLimitLayout.setVisibility(View.GONE);
        voiceDailyLimitLayout.setVisibility(View.GONE);
        textDailyLimitLayout.setVisibility(View.GONE);

        // Both branches call updateSaveState, so every edit of the data limit re-evaluates the
        // save item against the current trimmed text. The voice and text limit watchers below do
        // the same.
        dataLimitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    updateSaveState(planModel);
                } else {
                    updateSaveState(planModel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        voiceLimitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    updateSaveState(planModel);
                } else {
                    updateSaveState(planModel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textLimitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    updateSaveState(planModel);
                } else {
                    updateSaveState(planModel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The date text views are watched too, so a date set by DatePickerFragment refreshes the
        // save item. The fragment stores the date in planModel before setting this text, so the
        // check already sees it.
        startDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    updateSaveState(planModel);
                } else {
                    updateSaveState(planModel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        endDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    updateSaveState(planModel);
                } else {
                    updateSaveState(planModel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Done, or IME_NULL as sent for the Enter key, saves only when the data limit is filled;
        // otherwise a toast asks for it and no save is attempted. Returning true marks the action
        // as handled.
        dataLimitInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dataLimitInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (dataLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.enterdatalimit), AddNewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });

        // The data-used field checks the data limit field, not itself, before saving, so a used
        // amount alone cannot trigger a save from here.
        dataUsedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dataUsedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (dataLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.enterdatalimit), AddNewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });

        // The voice and text fields get no explicit IME option in this code; their Done handling
        // follows the data pattern, each checking its own category's limit field.
        voiceLimitInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (voiceLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entervoicelimit), AddNewPlanActivity.this);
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
                    if (voiceLimitInput.getText().toString().length() == 0) {
                        CommonUtils.showToast(getString(R.string.entervoicelimit), AddNewPlanActivity.this);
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
                        CommonUtils.showToast(getString(R.string.entertextlimit), AddNewPlanActivity.this);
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
                        CommonUtils.showToast(getString(R.string.entertextlimit), AddNewPlanActivity.this);
                    } else {
                        validateAndSave();
                    }
                    return true;
                }
                return false;
            }
        });
        endDateLayout=(RelativeLayout) findViewById(R.id.rl_end_date);
        renewSpinner = (Spinner) findViewById(R.id.spinner);
        // Switching mode rewrites uid and the renew day in planModel and swaps which date controls
        // are visible. Dates picked earlier stay in planModel; validateAndSave clears them only
        // when saving in recurring mode.
        renewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The label above the date control reads "start day" for recurring mode and "start
                // date" for fixed dates.
                if (position == 0) {
                    ((TextView) findViewById(R.id.lable_startdate)).setText(R.string.startday);
                } else {
                    ((TextView) findViewById(R.id.lable_startdate)).setText(R.string.startdate);
                }

                switch (position) {
                    // Position 0 is recurring mode. wifiBytes holds the renew day: the one last
                    // confirmed in the day picker, or 30 before any is.
                    case 0:
                        // uid takes the spinner position itself, so 0 means recurring and 1 fixed
                        // dates for every getUid check in updateSaveState and validateAndSave.
                        planModel.setUid(position);
                        planModel.setWifiBytes(confirmedRenewDay);
                        startDateView.setVisibility(View.GONE);
                        recurringStartDateText.setVisibility(View.VISIBLE);
                        endDateLayout.setVisibility(View.GONE);
                        break;
                    // Fixed dates: wifiBytes becomes -1, and the start and end date fields replace
                    // the day-of-month text.
                    case 1:
                        planModel.setUid(position);
                        planModel.setWifiBytes(-1);
                        startDateView.setVisibility(View.VISIBLE);
                        recurringStartDateText.setVisibility(View.GONE);
                        endDateLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sets the label now for the spinner's current position, because the listener above runs
        // only once a selection is reported.
        if (renewSpinner.getSelectedItemPosition() == 0) {
            ((TextView) findViewById(R.id.lable_startdate)).setText(R.string.startday);
        } else {
            ((TextView) findViewById(R.id.lable_startdate)).setText(R.string.startdate);
        }

        // Position 0 selects MB and position 1 GB; any other position leaves the stored unit as it
        // was.
        limitUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type1);
        limitUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // versionName holds the unit of the data limit; category, set by the
                        // second spinner, holds the unit of data used. validateAndSave scales each
                        // by its own unit.
                        planModel.setVersionName("MB");
                        break;

                    case 1:
                        planModel.setVersionName("GB");
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        usedUnitSpinner = (Spinner) findViewById(R.id.spinner_data_type2);
        // Writes category, which validateAndSave compares with "GB" to decide whether data used is
        // multiplied by 1024.
        usedUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                switch (position) {
                    case 0:
                        planModel.setCategory("MB");
                        break;

                    case 1:
                        planModel.setCategory("GB");
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dataUnlimitedCheck = (CheckBox) findViewById(R.id.checkbox_data_unlimited);
        // Checking sets rxBytes to 0 (unlimited) and hides the limit rows; unchecking sets 1, so
        // validateAndSave compares used against limit again. The typed text stays in the fields
        // and is still copied into planModel on save.
        dataUnlimitedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    planModel.setRxBytes(0);
                    dataLimitLayout.setVisibility(View.GONE);
                    dataDailyLimitLayout.setVisibility(View.GONE);
                    updateSaveState(planModel);
                } else {
                    planModel.setRxBytes(1);
                    dataLimitLayout.setVisibility(View.VISIBLE);
                    dataDailyLimitLayout.setVisibility(View.GONE);
                    updateSaveState(planModel);
                }
            }
        });

        voiceUnlimitedCheck = (CheckBox) findViewById(R.id.checkbox_voice_unlimited);
        // Same scheme for voice through txBytes. Unchecking shows the voice limit row and leaves
        // the voice daily-limit row's visibility unchanged.
        voiceUnlimitedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    planModel.setTxBytes(0);
                    voiceLimitLayout.setVisibility(View.GONE);
                    voiceDailyLimitLayout.setVisibility(View.GONE);
                    updateSaveState(planModel);
                } else {
                    planModel.setTxBytes(1);
                    voiceLimitLayout.setVisibility(View.VISIBLE);
                    updateSaveState(planModel);
                }
            }
        });

        textUnlimitedCheck = (CheckBox) findViewById(R.id.checkbox_text_unlimited);
        // Same scheme for text through mobileBytes. Both the text limit row and the daily-limit
        // row are handled as for data.
        textUnlimitedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    planModel.setMobileBytes(0);
                    textLimitLayout.setVisibility(View.GONE);
                    textDailyLimitLayout.setVisibility(View.GONE);
                    updateSaveState(planModel);
                } else {
                    planModel.setMobileBytes(1);
                    textLimitLayout.setVisibility(View.VISIBLE);
                    textDailyLimitLayout.setVisibility(View.GONE);
                    updateSaveState(planModel);
                }
            }
        });
    }

    /**
     * Builds a dialog with a grid of day labels from R.array.days. Tapping a cell only updates
     * renewDay, renewDayLabel and the dialog's own text; Confirm copies them to
     * recurringStartDateText, planModel's wifiBytes and confirmedRenewDay. Closing without Confirm
     * keeps the last tapped day in renewDay, so a later Confirm with no tap uses that day. With no
     * tap at all, Confirm writes the initial day 1.
     */
    private void showRecurringDayPicker() {
        LayoutInflater factory = getLayoutInflater();
        final View myView = factory.inflate(R.layout.alert_day_selection, null);
        GridView gridview = (GridView) myView.findViewById(R.id.gv_days);
        final TextView selectedDayText = (TextView) myView.findViewById(R.id.txt_selected_day);
        // Each entry must parse as an int, since every tap calls Integer.parseInt on the entry at
        // the tapped position.
        final List<String> days = Arrays.asList(getResources().getStringArray(R.array.days));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddNewPlanActivity.this, R.style.AppCompatAlertDialogStyle).setView(myView)
                .setPositiveButton(getString(R.string.confirm), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The visible text and the stored day are updated together, so
                                // wifiBytes always matches the day the screen shows after a
                                // confirm.
                                recurringStartDateText.setText(renewDayLabel +" "+getString(R.string.ofthemonth));
                                planModel.setWifiBytes(renewDay);
                                confirmedRenewDay = renewDay;
                            }
                        });

        gridview.setAdapter(new ArrayAdapter<>(AddNewPlanActivity.this, R.layout.grid_text, getResources().getStringArray(R.array.days)));
        // The tapped position indexes days, which holds the same array the grid adapter displays,
        // so the parsed number matches the tapped cell.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Positions 0 and 20 get "st", 1 and 21 "nd", 2 and 22 "rd", 30 "st"; every other
                // position gets "th".
                switch (position) {
                    case 0:
                    case 20:
                        renewDay = Integer.parseInt(days.get(position));
                        renewDayLabel = days.get(position)+" st";
                        selectedDayText.setText(renewDayLabel);
                        break;
                    case 1:
                    case 21:
                        renewDay = Integer.parseInt(days.get(position));
                        renewDayLabel = days.get(position)+" nd";
                        selectedDayText.setText(renewDayLabel);
                        break;
                    case 2:
                    case 22:
                        renewDay = Integer.parseInt(days.get(position));
                        renewDayLabel = days.get(position)+" rd";
                        selectedDayText.setText(renewDayLabel);
                        break;
                    case 30:
                        renewDay = Integer.parseInt(days.get(position));
                        renewDayLabel = days.get(position)+" st";
                        selectedDayText.setText(renewDayLabel);
                        break;
                    default:
                        renewDay = Integer.parseInt(days.get(position));
                        renewDayLabel = days.get(position)+" th";
                        selectedDayText.setText(renewDayLabel);
                        break;
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Wraps the base context with the locale code saved under "saved_locale", defaulting to "en",
     * before handing it to super. Every string and array this activity loads then comes from that
     * locale's resources, including the toasts and the day list.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PrefsManager.getPrefs(newBase);
        String localeCode = prefs.getString("saved_locale", "en");
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase, localeCode));
    }

    /**
     * Copies the nine inputs into planModel, then checks in order and stops at the first failure
     * with a toast: every non-empty used and limit value parses as an int; data used is below the
     * data limit after unit scaling; text used is below the text limit; voice used is below the
     * voice limit; then the mode checks. It returns true on every path; a successful save shows
     * only as insertPlan leaving the screen.
     */
    public boolean validateAndSave() {
        // Slots used: iconPath holds data used, packageName the data limit, developer voice used,
        // installer the voice limit, dataUsage text used and description the text limit.
        // storagePath, sourceDir and cachePath take the data, text and voice daily limits, which
        // get no number check.
        planModel.setIconPath(dataUsedInput.getText().toString().trim());
        planModel.setPackageName(dataLimitInput.getText().toString().trim());
        planModel.setDeveloper(voiceUsedInput.getText().toString().trim());
        planModel.setInstaller(voiceLimitInput.getText().toString().trim());
        planModel.setDataUsage(textUsedInput.getText().toString().trim());
        planModel.setStoragePath(dataDailyLimitInput.getText().toString().trim());
        planModel.setSourceDir(textDailyLimitInput.getText().toString().trim());
        planModel.setCachePath(voiceDailyLimitInput.getText().toString().trim());
        planModel.setDescription(textLimitInput.getText().toString().trim());
        // Integer.parseInt below throws for text that is not an int, including numbers beyond int
        // range, so such a value is refused here first.
        try {
            for (String value : new String[]{planModel.getIconPath(), planModel.getPackageName(), planModel.getDeveloper(),
                    planModel.getInstaller(), planModel.getDataUsage(), planModel.getDescription()}) {
                // Empty values are skipped here. In the comparisons below an empty limit counts as
                // 0, while in the mode checks an empty limit passes.
                if (!value.equals("")) Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            CommonUtils.showToast(getString(R.string.enter_number), this);
            return true;
        }
        // An unlimited category (0) has no limit to compare its used amount with.
        if (planModel.getRxBytes() != 0 && planModel.getIconPath() != null && !planModel.getIconPath().equals("")) {
            // Example: used "2" with category "GB" becomes 2048, and limit "1500" with version
            // name "MB" stays 1500. Since 2048 >= 1500, the save is refused. A used amount equal
            // to its limit is refused as well.
            int dataUsed = Integer.parseInt(planModel.getIconPath());
            if (planModel.getCategory().equals("GB")) {
                dataUsed = dataUsed * 1024;
            }
            // An empty data limit counts as 0, so any typed used amount, even "0", is refused
            // while the limit field is empty.
            int dataLimit = Integer.parseInt(planModel.getPackageName().equals("") ? "0" : planModel.getPackageName());
            if (planModel.getVersionName().equals("GB")) {
                dataLimit = dataLimit * 1024;
            }

            if (dataUsed >= dataLimit) {
                CommonUtils.showToast(getString(R.string.notuseddatagreterthanlimit), this);
                return true;
            }
        }

        // A non-zero mobileBytes means text is not unlimited, so a typed text-used amount must be
        // compared.
        if (planModel.getMobileBytes() != 0 && (planModel.getDataUsage() != null && !planModel.getDataUsage().equals("")) && (planModel.getDataUsage() != null && !planModel.getDataUsage().equals(""))) {
            // Text amounts are compared as plain counts with no unit scaling; an empty text limit
            // again counts as 0.
            int textUsed = Integer.parseInt(planModel.getDataUsage());
            int textLimit = Integer.parseInt(planModel.getDescription().equals("") ? "0" : planModel.getDescription());

            if (textUsed >= textLimit) {
                CommonUtils.showToast(getString(R.string.notusedtextgretertahnlimit), this);
                return true;
            }
        }

        if (planModel.getTxBytes() != 0 && (planModel.getDeveloper() != null && !planModel.getDeveloper().equals("")) && (planModel.getDeveloper() != null && !planModel.getDeveloper().equals(""))) {
            int voiceUsed = Integer.parseInt(planModel.getDeveloper());
            int voiceLimit = Integer.parseInt(planModel.getInstaller().equals("") ? "0" : planModel.getInstaller());

            // A failed voice comparison shows its toast and skips the else branch, so nothing is
            // inserted even though there is no early return.
            if (voiceUsed >= voiceLimit) {
                CommonUtils.showToast(getString(R.string.notusedgreterthanlimit), this);
            } else {

                // Recurring mode clears both dates before inserting, so a date picked earlier in
                // fixed-date mode is not stored with the plan. Each limit must then be empty or
                // above 0.
                if (planModel.getUid() == 0) {
                    planModel.setUpdateTime("");
                    planModel.setInstallTime("");

                    // Example: data limit "0" fails with the greater-than-zero toast, "" passes
                    // and "10" passes. The voice and text limits are then checked by the same
                    // rule.
                    if (planModel.getPackageName().equals("") || Integer.parseInt(planModel.getPackageName()) > 0) {
                        if (planModel.getInstaller().equals("") || Integer.parseInt(planModel.getInstaller()) > 0) {
                            if (planModel.getDescription().equals("") || Integer.parseInt(planModel.getDescription()) > 0) {
                                insertPlan(planModel);
                            } else {
                                Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Fixed-date mode needs both a start date (updateTime) and an end date
                    // (installTime) before the same above-zero limit rule is applied.
                    if (planModel.getUpdateTime() != null && !planModel.getUpdateTime().equals("")) {
                        if (planModel.getInstallTime() != null && !planModel.getInstallTime().equals("")) {
                            if (planModel.getPackageName().equals("") || Integer.parseInt(planModel.getPackageName()) > 0) {
                                if (planModel.getInstaller().equals("") || Integer.parseInt(planModel.getInstaller()) > 0) {
                                    if (planModel.getDescription().equals("") || Integer.parseInt(planModel.getDescription()) > 0) {
                                        insertPlan(planModel);
                                    } else {
                                        Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
                        }
                    } else {
                        CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
                    }
                }
            }
        } else {

            // Reached when no voice-used value was typed, or voice is unlimited. It repeats the
            // same mode and limit checks without a voice comparison.
            if (planModel.getUid() == 0) {
                // Same recurring-mode handling as in the voice branch: dates cleared, then every
                // typed limit must be above 0.
                planModel.setUpdateTime("");
                planModel.setInstallTime("");

                if (planModel.getPackageName().equals("") || Integer.parseInt(planModel.getPackageName()) > 0) {
                    if (planModel.getInstaller().equals("") || Integer.parseInt(planModel.getInstaller()) > 0) {
                        if (planModel.getDescription().equals("") || Integer.parseInt(planModel.getDescription()) > 0) {
                            insertPlan(planModel);
                        } else {
                            Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                }
            } else {
                if (planModel.getUpdateTime() != null && !planModel.getUpdateTime().equals("")) {
                    if (planModel.getInstallTime() != null && !planModel.getInstallTime().equals("")) {
                        if (planModel.getPackageName().equals("") || Integer.parseInt(planModel.getPackageName()) > 0) {
                            if (planModel.getInstaller().equals("") || Integer.parseInt(planModel.getInstaller()) > 0) {
                                if (planModel.getDescription().equals("") || Integer.parseInt(planModel.getDescription()) > 0) {
                                    insertPlan(planModel);
                                } else {
                                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
                    }
                } else {
                    CommonUtils.showToast(getString(R.string.selectstartdateandenddate), this);
                }
            }
        }

        return true;
    }

    /**
     * The three tab buttons each show one category's rows, hide the others and swap the selected
     * and unselected styling; they change only visibility, never planModel. The voice tab requests
     * READ_PHONE_STATE with code 1 and the text tab READ_SMS with code 2 on every tap, matching
     * the codes handled in onRequestPermissionsResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_data:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected));
                dataButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_white));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                dataLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                voiceDailyLimitLayout.setVisibility(View.GONE);
                textDailyLimitLayout.setVisibility(View.GONE);
                dataUsedLayout.setVisibility(View.VISIBLE);
                voiceUsedLayout.setVisibility(View.GONE);
                textUsedLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_voice:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                dataButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_white));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                dataDailyLimitLayout.setVisibility(View.GONE);
                textDailyLimitLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                dataUsedLayout.setVisibility(View.GONE);
                voiceUsedLayout.setVisibility(View.VISIBLE);
                textUsedLayout.setVisibility(View.GONE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
                break;
            case R.id.btn_text:
                dataButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                dataButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                voiceButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselected));
                voiceButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                textButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected));
                textButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_white));
                dataLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                textDailyLimitLayout.setVisibility(View.GONE);
                voiceDailyLimitLayout.setVisibility(View.GONE);
                dataDailyLimitLayout.setVisibility(View.GONE);
                dataUsedLayout.setVisibility(View.GONE);
                voiceUsedLayout.setVisibility(View.GONE);
                textUsedLayout.setVisibility(View.VISIBLE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS},
                        2);
                break;

            case R.id.txt_start_date:
                // The flags are set before show because DatePickerFragment reads them in both
                // onCreateDialog and onDateSet.
                pickingStart = 1;
                pickingEnd = 0;
                DialogFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), getString(R.string.selectstartdate));
                break;

            case R.id.txt_end_date:
                // The end picker parses startDate to set its minimum date, so it opens only once a
                // start date exists.
                if (!startDate.isEmpty()) {
                    pickingStart = 0;
                    pickingEnd = 1;
                    DialogFragment datePickerFragment2 = new DatePickerFragment();
                    datePickerFragment2.show(getSupportFragmentManager(), getString(R.string.selectenddate));
                } else {
                    CommonUtils.showToast(getString(R.string.selectstartdateforplan), getApplicationContext());
                }
                break;

            case R.id.txt_recurring_start_date:
                showRecurringDayPicker();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.my_plan_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.add_new_plan));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu stays empty unless updateSaveState has set saveEnabled; returning true still
        // lets the menu be displayed.
        if (saveEnabled) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.save, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens MainActivity and finishes this screen, dropping whatever was typed.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.action_save:
                // Save runs the same validation as the keyboard Done actions; the call then falls
                // through to super.
                validateAndSave();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 and 2 come from the voice and text tabs. A grant needs no action and a denial
        // only shows a toast, so the form stays usable either way.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted: nothing further to do
                } else {
                    Toast.makeText(this, R.string.permissiondeniedexternalstorage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted: nothing further to do
                } else {
                    Toast.makeText(this, R.string.permissiondeniedexternalstorage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Public and static with the default constructor, as DialogFragment needs so the framework can
     * recreate it. It holds no reference to the activity and reaches the form only through the
     * static fields and planModel, with the picking flags set in onClick choosing which date it
     * edits.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date, whichever date is being edited.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AppCompatAlertDialogStyle, this, year, month, day);

            // Start date: no earlier than the current moment and, once an end date exists, no
            // later than it, so a new start cannot fall after the chosen end.
            if (pickingStart == 1 && pickingEnd == 0) {
                Calendar c2 = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(c2.getTimeInMillis());
                if (endDate != null && !endDate.equals("")) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Date endDateNew = null;
                    try {
                        endDateNew = sdf1.parse(endDate);
                        datePickerDialog.getDatePicker().setMaxDate(endDateNew.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // End date: no earlier than the start date, which is parsed back from its
                // yyyy-MM-dd text.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date startDateNew = null;
                try {
                    startDateNew = sdf1.parse(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.getDatePicker().setMinDate(startDateNew.getTime());
            }
            return datePickerDialog;
        }

        /**
         * Builds the yyyy-MM-dd text by hand, padding a month or day below 10 with a leading zero.
         * It stores the text in startDate or endDate according to the flags, writes it into
         * planModel (updateTime for the start, installTime for the end) and shows it reformatted
         * as dd MMM yyyy. A ParseException is caught and printed.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            try {

                SimpleDateFormat inputDate = new SimpleDateFormat("dd MMM yyyy");
                inputDate.setLenient(false);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // DatePicker months are zero-based, so adding 1 gives the calendar month written
                // into the text. Example: picker month 2 becomes 3 and is written as "03".
                month = month + 1;
                selectedDay = day;
                // stored zero-based, as the picker delivers it
                selectedMonth = month - 1;
                selectedYear = year;

                // Months 1 to 9 take a leading zero, and within each case a day 1 to 9 does too.
                // Example: month 3 and day 7 give "-03-07".
                if (month < 10) {
                    if (day < 10) {
                        if (pickingStart == 1 && pickingEnd == 0) {
                            startDate = year + "-0" + month + "-0" + day;
                        } else if (pickingStart == 0 && pickingEnd == 1) {
                            endDate = year + "-0" + month + "-0" + day;
                        }
                    } else {
                        if (pickingStart == 1 && pickingEnd == 0) {
                            startDate = year + "-0" + month + "-" + day;
                            CommonUtils.logError("DATE ADD NEW s ", startDate);

                        } else if (pickingStart == 0 && pickingEnd == 1) {
                            endDate = year + "-0" + month + "-" + day;
                        }
                    }

                    if (pickingStart == 1 && pickingEnd == 0) {
                        // planModel is written before the text view changes, so the watcher's
                        // updateSaveState already sees the new date.
                        planModel.setUpdateTime(startDate);
                        setStartDateText(inputDate.format(formatter.parse(startDate)));


                    } else if (pickingStart == 0 && pickingEnd == 1) {
                        planModel.setInstallTime(endDate);
                        setEndDateText(inputDate.format(formatter.parse(endDate)));
                    }

                } else {
                    // Months 10 to 12 need no padding; the day is padded as in the branch above,
                    // and the text is stored and shown the same way.
                    if (day < 10) {
                        if (pickingStart == 1 && pickingEnd == 0) {
                            startDate = year + "-" + month + "-0" + day;
                        } else if (pickingStart == 0 && pickingEnd == 1) {
                            endDate = year + "-" + month + "-0" + day;
                        }
                    } else {
                        if (pickingStart == 1 && pickingEnd == 0) {
                            startDate = year + "-" + month + "-" + day;
                            CommonUtils.logError("DATE ADD NEW s m >10 ", startDate);
                        } else if (pickingStart == 0 && pickingEnd == 1) {
                            endDate = year + "-" + month + "-" + day;
                        }
                    }
                    if (pickingStart == 1 && pickingEnd == 0) {
                        planModel.setUpdateTime(startDate);
                        Date t=formatter.parse(startDate);


                        CommonUtils.logError("DATE ADD NEW s m >10 ", ""+t);

                        String q=inputDate.format(t);
                        CommonUtils.logError("DATE ADD NEW s m >10 ", q);
                        setStartDateText(q);

                    } else if (pickingStart == 0 && pickingEnd == 1) {
                        planModel.setInstallTime(endDate);
                        setEndDateText(inputDate.format(formatter.parse(endDate)));
                    }
                }
                CommonUtils.logError("date", startDate + " " + endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}

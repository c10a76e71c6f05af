/*
 * Lets the user edit three limits for one kind of usage alarm, chosen by the launching intent's
 * boolean extras: data, voice or Wi-Fi, and text when none is set. onCreate reads the stored
 * AlarmItem rows for that kind from DataSaverDbHelper and fills the three fields. For data and
 * Wi-Fi it restores each GB/MB toggle by clicking it, so onClick sets both the unit field and the
 * styling. For voice and text the toggles are hidden and the fields hint minutes or SMS. Saving
 * from the menu checks that the fields hold positive ints, writes them through the matching update
 * method and closes the screen.
 */
package com.bellenex.alarms.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellenex.R;
import com.bellenex.alarms.model.AlarmItem;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;

import java.util.ArrayList;

/**
 * Custom alarms page
 */
public class CustomAlarmActivity extends AppCompatActivity implements View.OnClickListener
{
    // Unit toggles and limit inputs of the three alarms
    TextView alarm1GbText;
    TextView alarm1MbText;
    EditText alarm1Limit;
    /**
     * Holds "GB" or "MB". onCreate starts it at "MB" and only onClick changes it; it reaches
     * storage only in data and Wi-Fi modes.
     */
    String alarm1Unit;

    TextView alarm2GbText;
    TextView alarm2MbText;
    EditText alarm2Limit;
    String alarm2Unit;

    TextView dailyGbText;
    TextView dailyMbText;
    EditText dailyLimit;
    String dailyUnit;

    /**
     * Created in onCreate before any rows are read; both the initial load and the save go through
     * this one helper.
     */
    DataSaverDbHelper alarmStorage;

    /**
     * Set from intent extras in onCreate and tested in this order both there and on save, so if
     * several are true the earlier one wins. With all three false, the screen works on text
     * alerts.
     */
    boolean fromDataFragment = false;
    boolean fromMobileFragment = false;
    boolean fromWifiSettings = false;

    /**
     * Wraps the base context in the saved language before handing it to super, using key
     * "saved_locale" and "en" when it is unset. Resources this activity loads later, such as the
     * title and toasts, then come out in that language.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        SharedPreferences prefs = PrefsManager.getPrefs(base);
        String lang = prefs.getString("saved_locale", "en");
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, lang));
    }

    /**
     * Each GB/MB pair acts as a two-way switch. The tapped side gets the selection background with
     * white text, its partner gets selection_white with black text, and the pair's unit field
     * takes the tapped unit. Any other view falls to default and changes nothing. onCreate also
     * reaches this method through performClick.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.txt_alarm1_gb:
                alarm1Unit = "GB";
                alarm1GbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                alarm1GbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                alarm1MbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                alarm1MbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;

            case R.id.txt_alarm1_mb:
                alarm1Unit = "MB";
                alarm1GbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                alarm1GbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                alarm1MbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                alarm1MbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                break;

            case R.id.txt_alarm2_gb:
                alarm2Unit = "GB";
                alarm2GbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                alarm2GbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                alarm2MbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                alarm2MbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;

            case R.id.txt_alarm2_mb:
                alarm2Unit = "MB";
                alarm2GbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                alarm2GbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                alarm2MbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                alarm2MbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                break;

            case R.id.txt_daily_gb:
                dailyUnit = "GB";
                dailyGbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                dailyGbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                dailyMbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                dailyMbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;

            case R.id.txt_daily_mb:
                dailyUnit = "MB";
                dailyGbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection_white));
                dailyGbText.setTextColor(ContextCompat.getColor(this, R.color.black));
                dailyMbText.setBackground(ContextCompat.getDrawable(this, R.drawable.selection));
                dailyMbText.setTextColor(ContextCompat.getColor(this, R.color.app_white));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alarms);

        getSupportActionBar().setTitle(getResources().getString(R.string.set_custom_alarms));

        alarmStorage = new DataSaverDbHelper(this);

        // Units default to MB before stored rows are read. Only rows stored in GB flip a unit
        // below, so a row in MB needs no action.
        alarm1Unit = "MB";
        alarm2Unit = "MB";
        dailyUnit = "MB";

        alarm1GbText = (TextView) findViewById(R.id.txt_alarm1_gb);
        alarm1GbText.setOnClickListener(this);
        alarm1MbText = (TextView) findViewById(R.id.txt_alarm1_mb);
        alarm1MbText.setOnClickListener(this);

        alarm2GbText = (TextView) findViewById(R.id.txt_alarm2_gb);
        alarm2GbText.setOnClickListener(this);
        alarm2MbText = (TextView) findViewById(R.id.txt_alarm2_mb);
        alarm2MbText.setOnClickListener(this);

        dailyGbText = (TextView) findViewById(R.id.txt_daily_gb);
        dailyGbText.setOnClickListener(this);
        dailyMbText = (TextView) findViewById(R.id.txt_daily_mb);
        dailyMbText.setOnClickListener(this);

        alarm1Limit = (EditText) findViewById(R.id.edt_alarm1_limit);
        alarm2Limit = (EditText) findViewById(R.id.edt_alarm2_limit);
        dailyLimit = (EditText) findViewById(R.id.edt_daily_alarm_limit);

        // Extras may be absent when the activity is launched with a bare intent; the flags then
        // stay false and the text branch runs.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            fromDataFragment = extras.getBoolean("fromDataFragment", false);
            fromMobileFragment = extras.getBoolean("isFromMobileFragment", false);
            fromWifiSettings = extras.getBoolean("isFromWifiSettings", false);
        }

        // Data mode reads rows under key "1" and matches each row by alert name to one of the
        // three fields. A stored limit of 0 leaves its field empty, and a GB unit clicks that
        // field's GB toggle. Rows with any other name are ignored.
        if (fromDataFragment)
        {
            ArrayList<AlarmItem> list = alarmStorage.getAlarmSettings("1");
            for (AlarmItem item : list)
            {
                if (item.getAlertName().equals("data_customalert1"))
                {
                    if (item.getLimit() != 0)
                    {
                        alarm1Limit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        // performClick runs onClick at once, which sets alarm1Unit to "GB" and
                        // restyles the pair, so the saved unit and the visible selection agree.
                        alarm1GbText.performClick();
                    }
                } else if (item.getAlertName().equals("data_custom_alert2"))
                {
                    if (item.getLimit() != 0)
                    {
                        alarm2Limit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        alarm2GbText.performClick();
                    }
                } else if (item.getAlertName().equals("data_custom_alert3"))
                {
                    if (item.getLimit() != 0)
                    {
                        dailyLimit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        dailyGbText.performClick();
                    }
                }
            }
        } else if (fromMobileFragment)
        {
            // Voice mode reads key "2". Its limits carry no unit, so all six toggles are hidden
            // and only a nonzero limit fills its field.
            ArrayList<AlarmItem> list = alarmStorage.getAlarmSettings("2");
            alarm1GbText.setVisibility(View.GONE);
            alarm1MbText.setVisibility(View.GONE);
            alarm2GbText.setVisibility(View.GONE);
            alarm2MbText.setVisibility(View.GONE);
            dailyGbText.setVisibility(View.GONE);
            dailyMbText.setVisibility(View.GONE);
            for (AlarmItem item : list)
            {
                if (item.getAlertName().equals("voice_custom_alert_1"))
                {
                    if (item.getLimit() == 0)
                    {
                        alarm1Limit.setHint(getResources().getString(R.string.minutes));
                    } else
                    {
                        alarm1Limit.setText(item.getLimit() + "");
                    }
                } else if (item.getAlertName().equals("voice_custom_alert_2"))
                {
                    if (item.getLimit() == 0)
                    {
                        alarm2Limit.setHint(getResources().getString(R.string.minutes));
                    } else
                    {
                        alarm2Limit.setText(item.getLimit() + "");
                    }
                } else if (item.getAlertName().equals("voice_custom_alert_3"))
                {
                    if (item.getLimit() == 0)
                    {
                        dailyLimit.setHint(getResources().getString(R.string.minutes));
                    } else
                    {
                        dailyLimit.setText(item.getLimit() + "");
                    }
                }
            }
            // These run after the loop for all three fields, so each field hints the minutes label
            // whatever the loop set. A hint shows only while its field is empty, so filled values
            // still display.
            alarm1Limit.setHint(getResources().getString(R.string.minutes));
            alarm2Limit.setHint(getResources().getString(R.string.minutes));
            dailyLimit.setHint(getResources().getString(R.string.minutes));

        } else if (fromWifiSettings)
        {
            // Wi-Fi mode follows data mode, with key "4" and the wifi_custom_alert_ names, and
            // keeps the unit toggles visible.
            ArrayList<AlarmItem> list = alarmStorage.getAlarmSettings("4");
            for (AlarmItem item : list)
            {
                if (item.getAlertName().equals("wifi_custom_alert_1"))
                {
                    if (item.getLimit() != 0)
                    {
                        alarm1Limit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        alarm1GbText.performClick();
                    }
                } else if (item.getAlertName().equals("wifi_custom_alert_2"))
                {
                    if (item.getLimit() != 0)
                    {
                        alarm2Limit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        alarm2GbText.performClick();
                    }
                } else if (item.getAlertName().equals("wifi_custom_alert_3"))
                {
                    if (item.getLimit() != 0)
                    {
                        dailyLimit.setText(item.getLimit() + "");
                    }
                    if (item.getUnit().equals("GB"))
                    {
                        dailyGbText.performClick();
                    }
                }
            }
        } else
        {
            // Fallback text mode hides the toggles like voice mode, reads rows under key "3", and
            // after the loop sets every field's hint to "SMS".
            alarm1GbText.setVisibility(View.GONE);
            alarm1MbText.setVisibility(View.GONE);
            alarm2GbText.setVisibility(View.GONE);
            alarm2MbText.setVisibility(View.GONE);
            dailyGbText.setVisibility(View.GONE);
            dailyMbText.setVisibility(View.GONE);
            ArrayList<AlarmItem> list = alarmStorage.getAlarmSettings("3");
            for (AlarmItem item : list)
            {
                if (item.getAlertName().equals("text_custom_alert_1"))
                {
                    if (item.getLimit() == 0)
                    {
                        alarm1Limit.setHint("SMS");
                    } else
                    {
                        alarm1Limit.setText(item.getLimit() + "");
                    }
                } else if (item.getAlertName().equals("text_custom_alert_2"))
                {
                    if (item.getLimit() == 0)
                    {
                        alarm2Limit.setHint("SMS");
                    } else
                    {
                        alarm2Limit.setText(item.getLimit() + "");
                    }
                } else if (item.getAlertName().equals("text_custom_alert_3"))
                {
                    if (item.getLimit() == 0)
                    {
                        dailyLimit.setHint("SMS");
                    } else
                    {
                        dailyLimit.setText(item.getLimit() + "");
                    }
                }
            }
            alarm1Limit.setHint("SMS");
            alarm2Limit.setHint("SMS");
            dailyLimit.setHint("SMS");

        }

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and closes the screen
        // without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the save action, which onOptionsItemSelected handles as R.id.action_save; returning
        // true makes the menu show.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, including items that match neither case.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:

                // Integer.parseInt below throws on a number beyond int range, so such a value is
                // refused here first, and nothing is saved.
                try
                {
                    // Empty fields are skipped: an empty limit passes every check and reaches the
                    // update method as an empty string.
                    for (EditText field : new EditText[]{alarm1Limit, alarm2Limit, dailyLimit})
                    {
                        if (!field.getText().toString().equals("")) Integer.parseInt(field.getText().toString());
                    }
                } catch (NumberFormatException e)
                {
                    Toast.makeText(this, R.string.enter_number, Toast.LENGTH_LONG).show();
                    // This break leaves the switch, so the activity stays open with the user's
                    // input intact.
                    break;
                }
                // Fields are checked in order, and only the first one at zero or below shows the
                // toast. For example, "0" in the second field with the others valid shows
                // greterthanzero once, saves nothing and keeps the screen open. These parses
                // cannot throw, because the loop above already accepted every non-empty field.
                if (!alarm1Limit.getText().toString().equals("") && Integer.parseInt(alarm1Limit.getText().toString()) <= 0)
                {
                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else if (!alarm2Limit.getText().toString().equals("") && Integer.parseInt(alarm2Limit.getText().toString()) <= 0)
                {
                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else if (!dailyLimit.getText().toString().equals("") && Integer.parseInt(dailyLimit.getText().toString()) <= 0)
                {
                    Toast.makeText(this, R.string.greterthanzero, Toast.LENGTH_LONG).show();
                } else
                {
                    // The same flag order as onCreate picks the update method, so values go back
                    // to the kind they were loaded from. Data and Wi-Fi pass the three units;
                    // voice and text pass limits only.
                    if (fromDataFragment)
                    {
                        alarmStorage.updateDataCustomAlerts(alarm1Limit.getText().toString(),
                                alarm2Limit.getText().toString(),
                                dailyLimit.getText().toString(),
                                alarm1Unit, alarm2Unit, dailyUnit);
                        // Data, voice and text saves follow the update with
                        // resetNotificationFlags; the Wi-Fi save does not call it.
                        alarmStorage.resetNotificationFlags();
                    } else if (fromMobileFragment)
                    {
                        alarmStorage.updateVoiceCustomAlerts(alarm1Limit.getText().toString(),
                                alarm2Limit.getText().toString(),
                                dailyLimit.getText().toString());
                        alarmStorage.resetNotificationFlags();
                    } else if (fromWifiSettings)
                    {
                        alarmStorage.updateWifiCustomAlerts(alarm1Limit.getText().toString(),
                                alarm2Limit.getText().toString(),
                                dailyLimit.getText().toString(),
                                alarm1Unit, alarm2Unit, dailyUnit);
                    } else
                    {
                        // Text mode is also the save target when no flag was set, which matches
                        // the load path in onCreate.
                        alarmStorage.updateTextCustomAlerts(alarm1Limit.getText().toString(),
                                alarm2Limit.getText().toString(),
                                dailyLimit.getText().toString());
                        alarmStorage.resetNotificationFlags();
                    }
                    // Reached only after the update call, so a failed check never closes the
                    // screen.
                    finish();
                }
                break;

            default:
                break;
        }
        return true;
    }
}

/*
 * Lets the user switch the app language between English and Dutch from a spinner. The screen's
 * context is wrapped with the locale stored under "saved_locale" before the layout loads, and the
 * spinner is preset to match it. A listener attached one second later handles a new choice. It
 * saves the choice under the same key, updates the application locale, stops the data usage
 * service and relaunches the app's launch activity.
 */
package com.bellenex.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;
import com.bellenex.service.DataUsageService_MDS;

public class SettingActivity extends AppCompatActivity {

    Spinner languageSpinner;
    SharedPreferences prefs;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens before any resource is read, so this screen's layout and strings come
        // out in the saved language, with "en" when nothing is stored.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, PrefsManager.getPrefs(base).getString("saved_locale", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The up arrow shown here is delivered to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = (TextView) findViewById(R.id.txt_heading);
        // Change the string
        mTitle.setText(getString(R.string.action_settings));

        languageSpinner = (Spinner) findViewById(R.id.spinner_selectedLanguage);

        prefs = PrefsManager.getPrefs(this);
        // Spinner index 0 is English, 1 Dutch. The language shown is the one LocaleHelper applies:
        // its stored choice (the device language on first launch), else the saved one. Any value
        // other than "nl" selects English, as the app's strings then fall back to English.
        String lang = LocaleHelper.getSavedLanguage(this, prefs.getString("saved_locale", "en"));
        if (!lang.equals("nl")) {
            languageSpinner.setSelection(0);
        } else {
            languageSpinner.setSelection(1);
        }

        // Attach the listener after a delay so the initial selection does not trigger a restart
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Position 0 stores English and every other position stores Dutch,
                        // matching the preset order above.
                        if (position == 0) {
                            editor.putString("saved_locale", "en"); //English
                            LocaleHelper.updateLocale(getApplicationContext(), "en");
                            // FLAG_ACTIVITY_CLEAR_TOP brings the launch activity forward and
                            // closes the activities above it if it is already in the task, so the
                            // app's screens are rebuilt under the new locale.
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            Intent mBackgroundService = new Intent(SettingActivity.this, DataUsageService_MDS.class);
                            // The service is stopped before the relaunch, and this listener does
                            // not start it again.
                            stopService(mBackgroundService);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);

                        } else {
                            editor.putString("saved_locale", "nl"); //Dutch
                            LocaleHelper.updateLocale(getApplicationContext(), "nl");
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            Intent mBackgroundService = new Intent(SettingActivity.this, DataUsageService_MDS.class);
                            stopService(mBackgroundService);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                        }

                        // The puts above are only buffered in the editor. commit writes them
                        // synchronously before this callback returns, so the relaunched screens
                        // read the new value when they attach their context.
                        editor.commit();
                    }

                    // A cleared selection changes nothing; the stored language is kept.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }, 1000);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen rather than opening a parent, and every item
                // still falls through to the superclass.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

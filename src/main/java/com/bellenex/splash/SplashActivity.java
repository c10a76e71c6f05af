/*
 * Shows a splash layout for three seconds, then opens the main activity and finishes itself.
 * Before that it opens the database through its helper. On first launch, as reported by the
 * preferences manager, it also schedules a repeating broadcast to the alarm receiver. The screen
 * uses the device locale rather than the language saved in settings.
 */
package com.bellenex.splash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bellenex.R;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.receiver.AlarmReceiver;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

    /**
     * The alarm manager which schedules the repeating broadcast
     */
    private AlarmManager alarmManager;

    /**
     * The PendingIntent fired by the alarm manager
     */
    private PendingIntent alarmIntent;

    DataSaverDbHelper initializer;
    PrefsManager settingsPrefs;

    @Override
    protected void attachBaseContext(Context base) {
        // Uses the system language, not the "saved_locale" value that the settings screen applies.
        super.attachBaseContext(LocaleHelper.wrapWithSystemLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        settingsPrefs = new PrefsManager(this);
        initializer = new DataSaverDbHelper(getApplicationContext());

        // The returned database is not kept, so the call is made only for the effect of opening
        // it.
        initializer.getWritableDatabase();

        //first time user install this app
        //-------------------------------------
        if (settingsPrefs.isFirstLaunch()) {

            // setup alarm managers
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            Intent intentToFire = new Intent(SplashActivity.this, AlarmReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(SplashActivity.this, 0, intentToFire, 0);

            // The start is today at 01:00:00 local time, with milliseconds left at their current
            // value. For example, at 14:30 that moment has already passed, and the alarm manager
            // delivers a past trigger right away.
            Calendar planStartCal = Calendar.getInstance();
            planStartCal.setTimeInMillis(System.currentTimeMillis());
            planStartCal.set(Calendar.HOUR_OF_DAY, 1);
            planStartCal.set(Calendar.MINUTE, 0);
            planStartCal.set(Calendar.SECOND, 0);

            // RTC_WAKEUP wakes the device for each broadcast, and 60000L milliseconds makes them
            // one minute apart.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, planStartCal.getTimeInMillis(), 60000L, alarmIntent);

        }

        //java wait for a while stuff
        //-------------------------------------------------------------

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after onCreate. finish removes the splash from the back stack, so
                // Back from the main screen does not return here.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 3000);
    }
}

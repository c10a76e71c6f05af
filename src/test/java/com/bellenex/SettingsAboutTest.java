/*
 * Robolectric tests for the drawer's Settings screen, its rate and share screen, and LocaleHelper.
 * Choosing a language in Settings saves it to two preference stores, stops DataUsageService_MDS
 * and relaunches the app through SplashActivity with FLAG_ACTIVITY_CLEAR_TOP. The choose helper
 * runs one language change from start to finish and returns the new main screen. The row helper
 * reaches drawer rows by index, so the tests rely on row 5 being Settings and row 6 holding the
 * rate and share buttons.
 */
package com.bellenex;

import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.splash.SplashActivity;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class SettingsAboutTest {
    /**
     * The shadow of this application records started activities and stopped services, and the
     * assertions read them from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosingALanguageRelaunchesTheAppInIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spinner first shows position 0 and item 1 picks Dutch; the second call then expects
        // position 1 and picks item 0 for English.
        main = choose(main, 1, 0, "nl");
        Drive.shot(main, "nav-lang-main-nl");
        assertEquals("Instellingen", row(main, 5).getText().toString());
        assertEquals("Overzicht", row(main, 0).getText().toString());

        main = choose(main, 0, 1, "en");
        Drive.shot(main, "nav-lang-main-en");
        assertEquals("Settings", row(main, 5).getText().toString());
    }

    @Test
    public void firstLaunchInTheDeviceLanguageShowsItInSettings() throws Exception {
        // A Dutch JVM default with no saved language makes the first launch Dutch; wait(3) lets
        // three seconds of posted work run so next() gets the main screen.
        Locale.setDefault(new Locale("nl"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Drive.activityClass(launch), launch).setup();
        Drive.wait(3);
        Activity main = next();
        assertEquals("Instellingen", row(main, 5).getText().toString());

        main = choose(main, 0, 1, "en");
        assertEquals("Settings", row(main, 5).getText().toString());
    }

    /** From the drawer's Settings, picks the spinner's item; returns the main screen of the relaunched app. */
    private Activity choose(Activity main, int item, int shown, String lang) throws Exception {
        click(row(main, 5));
        Activity settings = next();
        Spinner spinner = settings.findViewById(R.id.spinner_selectedLanguage);
        assertEquals(shown, spinner.getSelectedItemPosition());
        Drive.shot(settings, "nav-lang-settings-" + lang);
        Drive.wait(1);
        // Both queues are emptied first so that the checks below see only what the spinner
        // selection caused.
        shadowOf(app).clearNextStartedActivities();
        while (shadowOf(app).getNextStoppedService() != null) ;
        spinner.setSelection(item);
        Drive.idle();

        // The same language code must land under two keys in two separate preference stores.
        assertEquals(lang, PrefsManager.getPrefs(app).getString("saved_locale", null));
        assertEquals(lang, PreferenceManager.getDefaultSharedPreferences(app).getString("Locale.Helper.Selected.Language", null));
        assertEquals(DataUsageService_MDS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The relaunch must carry FLAG_ACTIVITY_CLEAR_TOP so the old screens are dropped.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The app first restarts at SplashActivity; after three more seconds the next started
        // activity is the relaunched main screen.
        assertTrue(next() instanceof SplashActivity);
        Drive.wait(3);
        return next();
    }

    private TextView row(Activity main, int row) {
        // The first child of nav_view holds the drawer rows, counted from 0; the cast fails if the
        // row is not a TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(row);
    }

    @Test
    public void rateOpensTheStorePage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(row(main, 6));
        click(main.findViewById(R.id.btn_rate));
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.bellenex"), rate.getData());
    }

    @Test
    public void shareSendsTheTextWithTheLink() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(row(main, 6));
        click(main.findViewById(R.id.btn_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.try_data_saver), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the download_text string, then a space, then the store link.
        assertEquals(app.getString(R.string.download_text) + " http://play.google.com/store/apps/details?id=com.bellenex",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedLanguageWinsOverTheSystemOneAndTheGivenFallback() {
        Locale.setDefault(new Locale("nl"));
        Context wrapped = LocaleHelper.wrapWithSystemLocale(app);
        assertEquals("nl", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("nl", PreferenceManager.getDefaultSharedPreferences(app).getString("Locale.Helper.Selected.Language", null));

        // Dutch was saved by the call above, so it still wins over an English default and over
        // "en" passed to wrapWithLocale.
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("Instellingen", LocaleHelper.wrapWithSystemLocale(app).getString(R.string.action_settings));
        assertEquals("Instellingen", LocaleHelper.wrapWithLocale(app, "en").getString(R.string.action_settings));

        // updateLocale replaces the saved language, so the later "nl" passed to wrapWithLocale is
        // ignored in favour of English.
        assertEquals("Settings", LocaleHelper.updateLocale(app, "en").getString(R.string.action_settings));
        assertEquals("Settings", LocaleHelper.wrapWithLocale(app, "nl").getString(R.string.action_settings));
    }
}

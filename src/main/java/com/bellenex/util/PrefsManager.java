package com.bellenex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private "mobile_data_saver" preferences file. The static getPrefs opens the same file,
 * so both see the same values.
 */
public class PrefsManager {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Constructor
     * @param context is used to get the Shared preferences.
     */
    public PrefsManager(Context context){
        this.prefs = context.getSharedPreferences(
                "mobile_data_saver", Context.MODE_PRIVATE);
    }

    /**
     * Gets the shared preferences for the app.
     * @return returns a shared preferences object.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("mobile_data_saver",
                Context.MODE_PRIVATE);
    }

    /**
     * Gets the flag that tracks whether the app is getting launched for the first time
     * @return returns a boolean flag
     */
    public Boolean isFirstLaunch(){
        // Defaults to true, so a fresh install reads as a first launch until false is stored.
        return prefs.getBoolean("is_first", true);
    }

    /**
     * Sets the first launch flag
     */
    public void setFirstLaunch(Boolean isFirst){
        editor = prefs.edit();
        editor.putBoolean("is_first", isFirst);
        // apply() writes to disk asynchronously, but readers of this file see the new value at
        // once.
        editor.apply();
    }

    /**
     * @return returns a boolean for tracking whether app is previously installed or not
     */
    public Boolean isAlreadyInstalled(){
        // Defaults to true, so it reads as installed even before anything has been saved.
        return prefs.getBoolean("is_already_installed", true);
    }

    /**
     * Sets a flag to track whether app is previously installed or not
     */
    public void setAlreadyInstalled(Boolean isAlreadyInstalled){
        editor = prefs.edit();
        editor.putBoolean("is_already_installed", isAlreadyInstalled);
        editor.apply();
    }

    /**
     * Gets a flag to check whether app is subscribed for unlimited data.
     */
    public Boolean isDataUnlimited(){
        // Defaults to false when never set.
        return prefs.getBoolean("data_unlimited", false);
    }

    /**
     * Sets a value to track whether the data is unlimited or not.
     */
    public void setDataUnlimited(Boolean unlimitedData){
        editor = prefs.edit();
        editor.putBoolean("data_unlimited", unlimitedData);
        editor.apply();
    }

    /**
     * Sets a value to track whether the app is subscribed for unlimited text.
     */
    public void setTextUnlimited(Boolean unlimitedText){
        editor = prefs.edit();
        editor.putBoolean("text_unlimited", unlimitedText);
        editor.apply();
    }

    /**
     * Sets a value to track whether the app is subscribed for unlimited call.
     */
    public void setCallUnlimited(Boolean unlimitedCall){
        editor = prefs.edit();
        editor.putBoolean("call_unlimited", unlimitedCall);
        editor.apply();
    }
}

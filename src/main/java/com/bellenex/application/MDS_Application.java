package com.bellenex.application;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running application where the service and the Wi-Fi page can reach it.
 */
public class MDS_Application extends Application {
    public static MDS_Application instance;
    public static Context context;

    public static MDS_Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}

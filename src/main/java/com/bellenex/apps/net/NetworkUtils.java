/*
 * Reports whether the active connection is Wi-Fi or mobile; both public checks ask
 * ConnectivityManager for the active network and compare its type through one shared helper.
 */
package com.bellenex.apps.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network the active connection is.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return isActiveNetwork(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isActiveNetwork(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isActiveNetwork(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected, so both checks return
        // false while offline.
        return info != null && info.isConnected() && info.getType() == type;
    }
}

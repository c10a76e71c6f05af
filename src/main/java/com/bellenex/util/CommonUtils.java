/*
 * Small static helpers for the day gap between two dates, hiding a progress bar, centered short
 * toasts and error logging.
 */
package com.bellenex.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    // Returns 1 when either date can't be parsed
    public static long daysBetween(SimpleDateFormat format, String stDate, String endDate) {
        long days = 1;
        try {
            long diff = format.parse(endDate).getTime() - format.parse(stDate).getTime();
            // TimeUnit truncates toward zero: a 36-hour gap gives 1, a 23-hour gap gives 0, and an
            // end date before the start gives a negative count.
            days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }

        return days;
    }

    public static void hideProgressBar(ProgressBar progressBar){
        // Only a visible bar is changed; an INVISIBLE one stays INVISIBLE rather than becoming
        // GONE.
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void showToast(String msg, Context context) {
        // Show toast
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void logError(String TAG, String msg) {
        Log.e(TAG, msg);
    }
}

package com.bellenex.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.ItemData;
import com.bellenex.service.DataUsageService_MDS;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fired every minute by SplashActivity's alarm and by the service's "RestartService" broadcast.
 * Keeps the usage service running and records the outgoing calls made since the last one stored.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DataUsageService_MDS.class));
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == 0) {
            recordCalls(context);
        }
    }

    /**
     * Stores one voice_history row per new outgoing call: its date, month, call id and duration
     * in whole minutes rounded up (61 s counts 2).
     */
    private void recordCalls(Context context) {
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(context);
        String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        String selection = CallLog.Calls.TYPE + "=? AND " + CallLog.Calls._ID + ">?";
        String[] args = new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(dbHelper.getLastCallId())};
        Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, args, CallLog.Calls._ID);
        // A missing call log gives no cursor.
        if (cur == null) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        while (cur.moveToNext()) {
            cal.setTimeInMillis(cur.getLong(1));
            ItemData call = new ItemData();
            call.setTitle(dateFormat.format(cal.getTime()));
            call.setSummary("" + ((cur.getLong(2) + 59) / 60));
            call.setUrl("" + (cal.get(Calendar.MONTH) + 1));
            call.setCount(cur.getInt(0));
            dbHelper.insertVoiceHistory(call);
        }
        cur.close();
    }
}

/*
 * On any broadcast it receives, this receiver schedules the launcher activity to start one second
 * later, records a restart flag and message in shared preferences, and then ends the process.
 */
package com.talvolia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.common2.LocationModeHelper;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Diag.d("RestartReceiver", "restart: LOCATION_MODE: " + LocationModeHelper.getLocationModeString(context));

        Intent restartIntent = new Intent(context, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, 0);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.RTC uses wall-clock time and does not wake the device, so the launch may
        // wait until the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);

        // These flags are written before exiting, because nothing after System.exit runs.
        SharedPreferenceStore.getInstance(context).putBoolean("keyDidBlowUp", true);
        SharedPreferenceStore.getInstance(context).putString("keyDidBlowUpMessage", "periodic restart");

        System.exit(0);
    }
}

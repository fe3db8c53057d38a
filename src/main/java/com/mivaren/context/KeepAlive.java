/*
 * Keeps the context service alive through alarms. ScheduleKill arms an exact wall-clock alarm that
 * broadcasts KILL. When that arrives, the receiver arms a HEARTBEAT one minute ahead and ends the
 * process. The later broadcast, like any non-KILL action, calls ContextService.Restart. SetAlarm
 * chooses the alarm call by API level, and CancelHeartbeat withdraws a pending heartbeat.
 */
package com.mivaren.context;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the kill and heartbeat alarms. A kill schedules a heartbeat and
 * exits the process; any other action restarts the service.
 */
public class KeepAlive extends WakefulBroadcastReceiver {

  static final String HEARTBEAT = "com.tourmalinelabs.Heartbeat";
  static final String KILL = "com.tourmalinelabs.KILL";

  static final long ONE_MILLISECOND = 1;
  static final long TEN_SECS = 10000;
  static final long ONE_MINUTE = 60 * 1000;

  private static final String LOG_AREA = "KeepAlive";

  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    if (action.equals(KILL)) {
      Diag.d(LOG_AREA, "Killing based on intent: " + intent + " with action: "
          + action);

      // The heartbeat must be armed before System.exit, which does not return. The alarm is held
      // by AlarmManager outside the process, so it can still wake this receiver later.
      ScheduleHeartbeat(context, ONE_MINUTE);

      System.exit(1);

    } else {
      Diag.d(LOG_AREA, "Attempting restart based on intent: " + intent
          + " with action: " + action);

      ContextService.Restart(context, action);
    }

    // Only the restart branch reaches this call, because the kill branch exits first.
    completeWakefulIntent(intent);
  }

  static boolean IsHeartbeat(Intent intent) {
    return intent != null && intent.getAction().equals(HEARTBEAT);
  }

  static void ScheduleKill(Context ctx, long millis) {

    AlarmManager alarmManager = (AlarmManager) ctx
        .getSystemService(Context.ALARM_SERVICE);

    // The time is absolute wall-clock milliseconds, as RTC_WAKEUP expects. For example, millis =
    // TEN_SECS gives now + 10000.
    long scheduledtime = System.currentTimeMillis() + millis;

    Diag.d(LOG_AREA, "Setting schedule kill for " + millis
        + " ms, expire at " + scheduledtime);

    SetAlarm(alarmManager, scheduledtime, KillIntent(ctx));
  }

  static void ScheduleHeartbeat(Context ctx, long millis) {

    AlarmManager alarmManager = (AlarmManager) ctx
        .getSystemService(Context.ALARM_SERVICE);

    long scheduledtime = System.currentTimeMillis() + millis;

    Diag.d(LOG_AREA, "Setting heartbeat for " + millis
        + " ms, expire at " + scheduledtime);

    // Heartbeats use Intent(ctx) with request code 0, so a newer heartbeat alarm with the same
    // PendingIntent replaces any earlier one.
    SetAlarm(alarmManager, scheduledtime, Intent(ctx));
  }

  static void CancelHeartbeat(Context ctx) {
    AlarmManager am = (AlarmManager) ctx
        .getSystemService(Context.ALARM_SERVICE);

    // Intent(ctx) builds a PendingIntent equal to the one scheduled, since it has the same action
    // and request code. That equality is what lets cancel find the alarm.
    am.cancel(Intent(ctx));
  }

  static void SetAlarm(AlarmManager mgr, long scheduledtime,
      PendingIntent intent) {

    // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze. From 19, plain set
    // became inexact, so setExact is used. Below 19, set is already exact.
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      SetAlrm23(mgr, scheduledtime, intent);
    } else if (android.os.Build.VERSION.SDK_INT >= 19) {
      SetAlrm19(mgr, scheduledtime, intent);
    } else {
      mgr.set(AlarmManager.RTC_WAKEUP, scheduledtime, intent);
    }
  }

  @TargetApi(19)
  static void SetAlrm19(AlarmManager mgr, long scheduledtime,
      PendingIntent intent) {
    mgr.setExact(AlarmManager.RTC_WAKEUP, scheduledtime, intent);
  }

  @TargetApi(23)
  static void SetAlrm23(AlarmManager mgr, long scheduledtime,
      PendingIntent intent) {
    mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledtime,
        intent);
  }

  static PendingIntent Intent(Context ctx) {
    return PendingIntent.getBroadcast(ctx, 0, new Intent(HEARTBEAT), 0);
  }

  static PendingIntent KillIntent(Context ctx) {
    // KILL and HEARTBEAT share request code 0 but differ by action, so they stay separate alarms.
    // FLAG_UPDATE_CURRENT reuses any existing kill PendingIntent.
    return PendingIntent.getBroadcast(ctx, 0, new Intent(KILL),
        PendingIntent.FLAG_UPDATE_CURRENT);
  }
}

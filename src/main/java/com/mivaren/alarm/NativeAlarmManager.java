package com.mivaren.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaren.context.Diag;
import com.mivaren.cpu.CpuManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Alarm Scheduler manager.  Allows us to set alarms that can bring the CPU out of sleep.  An internal callback is
 * avoided using a single broadcast receiver and embedding a pointer into the broadcast.
 * Manager needs to get destroyed as it holds a reference to a context and long running processes will potentially leak
 */
public final class NativeAlarmManager
{
	private final static String TAG = "NtvAlarmManager";

	private final Context ctx;
	/**
	 * The creation time and pid together identify this manager instance. Long alarm broadcasts
	 * carry both, so broadcasts scheduled by an earlier process or an earlier instance are
	 * dropped.
	 */
	private final long start;
	private final int pid;
	private final CpuManager cpuMgr;
	private final AlarmManager mgr;

	private final Handler shortTermHandler;
	BroadcastReceiver alarmReceiver;

	// Long term alarms that are currently scheduled, keyed by their native handle
	private final ConcurrentHashMap<Long, LongAlarm> longAlarms = new ConcurrentHashMap<>();

	private static final String ALARM_ACTION = "com.tourmalinelabs.Alarm";
	private static final String NATIVE_HANDLE = "com.tourmalinelabs.NativeHandle";
	private static final String ALARM_LABEL = "com.tourmalinelabs.AlarmLabel";
	private static final String MGR_START = "com.tourmalinelabs.MgrStart";
	private static final String MGR_PID = "com.tourmalinelabs.MgrPID";

	// Source of distinct request codes for long alarm PendingIntents, seeded from the clock
	private static final AtomicInteger requestCodes = new AtomicInteger((int)System.currentTimeMillis());


	/**
	 * Delays of 60000 ms or more go to the system AlarmManager. Shorter delays run on
	 * shortTermHandler under a CPU lock.
	 */
	private static final long SHORT_TERM_THRESHOLD = 60000; // one minute


	public NativeAlarmManager(Context ctx, CpuManager cpuMgr)
	{
		this.ctx = ctx;
		this.cpuMgr = cpuMgr;

		// Delays below the threshold run on this handler thread instead of the system alarm service
		HandlerThread handlerThreadSHORT = new HandlerThread(TAG);
		handlerThreadSHORT.start();
		shortTermHandler = new Handler(handlerThreadSHORT.getLooper());
		mgr = (AlarmManager)this.ctx.getSystemService(Context.ALARM_SERVICE);

		start = System.currentTimeMillis();
		pid = android.os.Process.myPid();

		alarmReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				long nativeAlarmHandle = intent.getLongExtra(NATIVE_HANDLE, 0);
				String label = intent.getStringExtra(ALARM_LABEL);

				// Ignore broadcasts that were scheduled by another process or manager instance.
				long mgrStart = intent.getLongExtra(MGR_START, -1);
				int mgrPID = intent.getIntExtra(MGR_PID, -1);

				if (mgrPID != pid)
				{
					return;
				}

				if (mgrStart != start)
				{
					return;
				}

				if (nativeAlarmHandle != 0)
				{
					// Only deliver expirations for alarms this manager has scheduled and not yet fired or cancelled.
					LongAlarm alarm = longAlarms.get(nativeAlarmHandle);
					if (alarm == null)
					{
						return;
					}

					// The conditional remove succeeds only while the handle still maps to this
					// alarm. A cancel racing a delivery, or a second broadcast, therefore cannot
					// deliver the expiration twice.
					if (longAlarms.remove(nativeAlarmHandle, alarm))
					{
						OnExpiration(alarm.nativeHandle, alarm.label);
					}
				}
				else
				{
					Diag.w(TAG, "Native alarm handle is null");
				}
			}
		};

		// The receiver stays registered until OnDestroy. That call is what releases the context
		// reference.
		this.ctx.registerReceiver(alarmReceiver, new IntentFilter(ALARM_ACTION));
	}

	public void OnDestroy()
	{
		// Safe to call more than once; only the first call unregisters.
		if(alarmReceiver != null)
		{
			this.ctx.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
			shortTermHandler.getLooper().quit();
		}
	}

	public Alarm Set(long delay, String label, long nativeHandle)
	{
		Alarm alarm;

		// A delay of exactly 60000 is treated as a long alarm.
		if (delay < SHORT_TERM_THRESHOLD)
		{
			alarm = new ShortAlarm(label, nativeHandle);
		}
		else
		{
			alarm = new LongAlarm(label, nativeHandle);
		}

		alarm.Start(delay);

		return alarm;
	}

	public void Cancel(Alarm alarm)
	{
		alarm.Cancel();
	}

	private native void OnExpiration(long handle, String label);

	/**
	 * Base for one-shot alarms. Start arms the valid flag, and Gate lets exactly one of expiry or
	 * Cancel proceed.
	 */
	abstract class Alarm
	{
		private AtomicBoolean valid = new AtomicBoolean(false);

		protected final long nativeHandle;
		protected final String label;

		public Alarm(String label, long nativeHandle)
		{
			this.label = label;
			this.nativeHandle = nativeHandle;
		}

		void Start(long delay)
		{
			// The flag is armed before StartImpl, so an expiry that fires immediately still passes
			// Gate.
			valid.set(true);
			StartImpl(delay);
		}

		void Cancel()
		{
			boolean first = Gate();

			if(!first)
			{
				return;
			}
			CancelImpl();
		}

		/**
		 * Returns true to the first caller after Start only; every later caller gets false.
		 */
		boolean Gate()
		{
			// set(false) and return the current valid state
			return valid.getAndSet(false);
		}

		abstract void StartImpl(long delay);

		abstract void CancelImpl();
	}

	class LongAlarm extends Alarm
	{
		private PendingIntent pendingIntent;

		public LongAlarm(String label, long nativeHandle) { super(label, nativeHandle); }

		@Override
		void StartImpl(long delay)
		{
			long schedule = System.currentTimeMillis() + delay;

			// Registered before scheduling so an immediate broadcast finds the entry. A later
			// alarm with the same native handle replaces this one in the map.
			longAlarms.put(nativeHandle, this);

			Intent intent = new Intent(ALARM_ACTION);
			intent.putExtra(NATIVE_HANDLE, nativeHandle);
			intent.putExtra(ALARM_LABEL, label);
			intent.putExtra(MGR_PID, pid);
			intent.putExtra(MGR_START, start);

			int flags = PendingIntent.FLAG_ONE_SHOT;
			// The distinct request code keeps successive alarms from sharing one PendingIntent.
			// FLAG_ONE_SHOT makes each intent usable once.
			pendingIntent = PendingIntent.getBroadcast(ctx, requestCodes.getAndIncrement(), intent, flags);

			compatibleSetAlarm(mgr, schedule, pendingIntent);
		}

		@Override
		void CancelImpl()
		{
			longAlarms.remove(nativeHandle, this);
			mgr.cancel(pendingIntent);
		}

		@TargetApi(23)
		private void compatibleSetAlarm(AlarmManager manager,long schedule,PendingIntent intent)
		{
			// RTC_WAKEUP takes wall-clock time, matching currentTimeMillis above. API 23+ uses
			// setExactAndAllowWhileIdle so the alarm still fires in Doze, API 19-22 uses setExact,
			// and older releases use set.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, schedule, intent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				manager.setExact(AlarmManager.RTC_WAKEUP, schedule, intent);
			}
			else
			{
				manager.set(AlarmManager.RTC_WAKEUP, schedule, intent);
			}
		}
	}

	class ShortAlarm extends Alarm implements Runnable
	{
		/**
		 * The native side receives this prefixed label in OnExpiration, and the CPU lock is tagged
		 * with it too.
		 */
		public ShortAlarm(String label, long nativeHandle) { super("ShortTermAlarm: " + label + " " + nativeHandle, nativeHandle); }

		@Override
		public void StartImpl(long delay)
		{
			// The lock is taken before posting so the CPU stays awake for the whole delay.
			// Whichever of run or CancelImpl passes Gate releases it.
			cpuMgr.acquireLock(label);
			shortTermHandler.postDelayed(this, delay);
		}

		@Override
		public void run()
		{
			boolean first = Gate();
			if (!first)
			{
				return;
			}

			cpuMgr.releaseLock(label);
			OnExpiration(nativeHandle, label);
		}

		@Override
		public void CancelImpl()
		{
			shortTermHandler.removeCallbacks(this);
			cpuMgr.releaseLock(label);
		}
	}
}

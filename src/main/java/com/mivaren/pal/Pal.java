/*
 * Holds the set of platform managers handed to native code. Build first creates the fence manager
 * asynchronously, because its GoogleApiClient is needed by the location manager. Only on success
 * is a Pal built and given to the callback, and a failure's code and message are passed on
 * unchanged. One CpuManager is shared by the fence, connectivity, interactivity and alarm
 * managers.
 */
package com.mivaren.pal;

import android.content.Context;

import com.mivaren.alarm.NativeAlarmManager;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.connectivity.ConnectivityMonitor;
import com.mivaren.cpu.CpuManager;
import com.mivaren.geo.AndroidFenceManager;
import com.mivaren.http.Client;
import com.mivaren.interactivity.InteractivityMonitor;
import com.mivaren.location.NativeLocationManager;
import com.mivaren.rescue.Rescuer;
import com.mivaren.sensor.NativeSensorManager;

public class Pal {
    public final CpuManager cpuMgr;
    public final NativeDeviceCapabilityManager capMgr;
    public final AndroidFenceManager fncMgr;
    public final NativeSensorManager snsrMgr;
    public final NativeLocationManager locMgr;
    public final ConnectivityMonitor connMon;
    public final InteractivityMonitor interactMon;
    public final NativeAlarmManager alarmMgr;
    public final Client httpClient;
    public final String resPath;
    public final Rescuer rescuer;
    public final String sdkVersion;

    public static void Build(final Context ctx, final BuildCb cb) {
        AndroidFenceManager.Build(ctx, new AndroidFenceManager.BuildCb() {
            @Override
            public void OnSuccess(AndroidFenceManager fenceMgr) {
                cb.OnSuccess(new Pal(ctx, fenceMgr));
            }
            @Override public void OnFail(int failCode, String failMsg) { cb.OnFail(failCode, failMsg); }
        });
    }

    /**
     * Order matters: cpuMgr and capMgr must exist before the managers that take them are built.
     */
    Pal(Context ctx, AndroidFenceManager fncMgr) {
        this.cpuMgr = new CpuManager(ctx);
        this.capMgr = new NativeDeviceCapabilityManager(ctx);
        this.fncMgr = fncMgr;
        this.fncMgr.SetCpuManager(this.cpuMgr);
        this.snsrMgr = new NativeSensorManager(ctx);
        this.locMgr = new NativeLocationManager(ctx, fncMgr.ApiClient(), this.capMgr);
        this.connMon = new ConnectivityMonitor(ctx, this.cpuMgr);
        this.interactMon = new InteractivityMonitor(ctx, this.cpuMgr);
        this.alarmMgr = new NativeAlarmManager(ctx, this.cpuMgr);
        this.httpClient = new Client();
        // The app's private files directory is exposed as resPath.
        this.resPath = ctx.getFilesDir().getAbsolutePath();
        this.rescuer = new Rescuer(ctx);
        this.sdkVersion = "13.0.18100101";
    }

    /**
     * Only these four managers are torn down here. The sensor, location, CPU and capability
     * managers get no call.
     */
    public void OnDestroy() {
        this.fncMgr.OnDestroy();
        this.alarmMgr.OnDestroy();
        this.interactMon.OnDestroy();
        this.connMon.OnDestroy();
    }

    public interface BuildCb {
        void OnSuccess(Pal pal);
        void OnFail(int failCode, String failMsg);
    }
}

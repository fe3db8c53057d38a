/*
 * Keeps one process-wide ContextEngine and the Pal it runs on, and guards access to the engine
 * with a static read-write lock. Init stores the auth manager, API key and automatic flag, then
 * starts ContextService. InternalStart builds a Pal, then Data, then the engine, one asynchronous
 * callback after another. It replaces any previous engine and pal under the write lock before
 * publishing the new engine. Every engine operation goes through ExecIfRunning or the CkDo family,
 * which run caller code while holding the read lock and the engine's activation lock, and
 * otherwise report that the engine is not running. Once an engine is published, capability
 * listeners forward permission, location-mode and power-save changes as ContextService broadcasts.
 */
package com.mivaren.context;

import android.app.Notification;
import android.content.Context;

import com.mivaren.WrapperMapper;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.location.LocationModeListener;
import com.mivaren.location.LocationModeManager;
import com.mivaren.pal.Pal;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PermissionManager;
import com.mivaren.power.PowerSaveModeListener;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EngineManager {

    private static final String TAG = "EngineManager";
    /**
     * The write lock is held while eng or the old pal is stopped or replaced. The read lock is
     * held by IsRunning and the dispatch helpers, so an engine cannot be stopped or swapped while
     * an operation runs on it.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Links each caller listener to the wrapper handed to the engine, so that Unregister can find
     * that wrapper again from the caller's own object.
     */
    private static final WrapperMapper wrapperMapper = new WrapperMapper();
    private static final Lock readLock = lock.readLock();
    private static final Lock writeLock = lock.writeLock();

    /**
     * A null value means not running. It is written only under the write lock.
     */
    private static ContextEngine eng = null;
    /**
     * Replaced as soon as Pal.Build succeeds, before Data or the engine is built, so it can refer
     * to a Pal whose engine is not published yet.
     */
    private static Pal pal = null;
    /**
     * Set by Init and passed to the engine's build and to every activity and telematics register
     * or unregister call.
     */
    private static boolean automatic;
    private static String apiKey;
    private static Engine.AuthMgr authMgr;
    /**
     * The four listener fields hold the exact instances that were registered, so
     * stopDeviceCapabilityListener can unregister them. Only one set exists at a time.
     */
    private static LocationModeListener locationModeListener;
    private static PermissionListener locationPermissionListener;
    private static PowerSaveModeListener powerSaveModeListener;
    private static PermissionListener pushPermissionListener;

    /**
     * Returns 1 for a null or empty userId without querying Play Services. Otherwise it returns
     * whatever GooglePlayServiceVerifier.Verify reports.
     */
    public static int CheckForErrors(Context ctx, String userId) {
        if (userId == null || userId.equals("")) {
            return 1;
        }

        return GooglePlayServiceVerifier.Verify(ctx);
    }

    /**
     * authMgr must not be null, because UserId() is called on it. The static fields are set before
     * the service starts because InternalStart reads apiKey, authMgr and automatic when it builds
     * Data and the engine.
     */
    static void Init(final Context ctx, final Notification n, final String password, final Engine.AuthMgr authMgr, final boolean automatic, final CompletionListener l) {
        if (authMgr instanceof DefaultAuthMgr) {
            Diag.d(TAG, "Instance of DefaultAuthMgr, ");
            // fill in context
            ((DefaultAuthMgr) authMgr).InjectCtxApi(ctx, password);
        }

        EngineManager.automatic = automatic;
        EngineManager.apiKey = password;
        EngineManager.authMgr = authMgr;

        ContextService.Start(ctx, n, authMgr.UserId(),l);
    }

    /**
     * Unregisters the capability listeners from the current pal's manager and then stops the
     * service. It does not clear eng or pal itself.
     */
    static void Destroy(final Context ctx, final CompletionListener l) {
        if (pal != null) {
            stopDeviceCapabilityListener(pal.capMgr);
        }
        ContextService.Stop(ctx, l);
    }

    /**
     * Runs Pal.Build, then Data.Build, then ContextEngine.Build, each inside the previous success
     * callback. Any failure goes to cb.OnFail with the stage's own code. cb.OnSuccess fires only
     * after the new engine is published.
     */
    static void InternalStart(final Context ctx, final String userId, final StartCb cb) {

        Pal.Build(ctx, new Pal.BuildCb() {
            @Override
            public void OnSuccess(final Pal pal) {
                // The old pal is captured before the field is switched, so it can be released only
                // after the old engine has stopped.
                final Pal oldPal = EngineManager.pal;
                EngineManager.pal = pal;

                Data.Build(ctx, apiKey, userId, new Data.BuildCb() {
                    @Override
                    public void OnSuccess(Data data) {
                        // Any previous engine is stopped before the user and authMgr checks. A
                        // failed check therefore leaves no engine running. Unlike Stop, this keeps
                        // the new pal; the old one is released here.
                        writeLock.lock();
                        if (eng != null) {
                            eng.Stop();
                            eng = null;
                        }
                        // The identity check keeps a Pal that Build returned again as the same
                        // instance from being destroyed while it is in use.
                        if (oldPal != null && oldPal != pal) {
                            stopDeviceCapabilityListener(oldPal.capMgr);
                            oldPal.OnDestroy();
                        }
                        writeLock.unlock();

                        // authMgr here is the static field set by Init. Failing this check reports
                        // code 1, and no engine is left running.
                        if (userId == null || userId.equals("") || authMgr == null) {
                            Diag.e(TAG, "Engine not set authmgr is null and no valid user and password set.");
                            cb.OnFail(1, "Engine not set authmgr is null and no valid user and password set.");
                            return;
                        }

                            // On success the engine is published under the write lock, then the
                            // caller is told, then capability listeners start on the new pal's
                            // manager. On failure the code passes through unchanged and eng stays
                            // null.
                            ContextEngine.Build(ctx.getClassLoader(), pal, data, authMgr, automatic, new ContextEngine.BuildCb() {
                                @Override
                                public void OnSuccess(ContextEngine eng) {
                                    writeLock.lock();
                                    EngineManager.eng = eng;
                                    writeLock.unlock();
                                     cb.OnSuccess();
                                     startDeviceCapabilityListener(ctx, pal.capMgr);
                                }

                                @Override
                                public void OnFail(int errCode, String errMsg) {
                                    cb.OnFail(errCode, errMsg);
                                }
                            });

                        Diag.d(TAG, "Engine is set " + String.valueOf(eng));

                    }

                    @Override
                    public void OnFail(int error, String error_string) {
                        Diag.e(TAG, "Data Build error: " + error + " / " + error_string);
                        cb.OnFail(error, error_string);
                    }
                });


            }

            @Override
            public void OnFail(int error, String error_string) {
                Diag.e(TAG, "Pal Build error: " + error + " / " + error_string);
                cb.OnFail(error, error_string);
            }
        });

    }

    /**
     * Can be called more than once. When eng is already null it only logs, and in that case pal is
     * neither destroyed nor cleared.
     */
    static void Stop() {
        Diag.d(TAG, "Stopping engine. Eng: " + eng);
        writeLock.lock();
            if (eng == null) {
                Diag.d(TAG, "Eng already stopped, ignoring");
            } else {
                eng.Stop();
                eng = null;
                pal.OnDestroy();
                pal = null;
            }
        writeLock.unlock();
    }

    /**
     * The result is a snapshot. The engine can stop right after the read lock is released.
     */
    static boolean IsRunning() {
        readLock.lock();
        boolean ret = eng != null;
        readLock.unlock();
        return ret;
    }

    /**
     * Wrap records the mapping from l to its wrapper. When the engine is not running, the caller
     * gets RegisterFailed(1) and nothing is recorded.
     */
    static void RegisterActivityListener(final int mask, final ActivityListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                eng.RegisterActivityListener(mask, automatic, (ActivityListener)wrapperMapper.Wrap(ActivityListener.class, l));
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    /**
     * An unknown listener is only logged. When the engine is not running, the caller gets
     * RegisterFailed(1), the same callback a failed registration uses.
     */
    static void UnregisterActivityListener(final ActivityListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                ActivityListener u = (ActivityListener)wrapperMapper.Unwrap(l);
                if (u == null) Diag.w(TAG, "Couldn't find ActivityListener " + l + ", ignoring");
                else eng.UnregisterActivityListener(automatic, u);
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    static void RegisterLocationListener(final LocationListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                eng.RegisterLomaListener((LocationListener)wrapperMapper.Wrap(LocationListener.class, l));
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    static void UnregisterLocationListener(final LocationListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                LocationListener u = (LocationListener)wrapperMapper.Unwrap(l);
                if (u == null) Diag.w(TAG, "Couldn't find LomaListener " + l + ", ignoring");
                else eng.UnregisterLomaListener(u);
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    static void RegisterTelematicsEventListener(final TelematicsEventListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                eng.RegisterTelematicsEventListener(automatic, (TelematicsEventListener)wrapperMapper.Wrap(TelematicsEventListener.class, l));
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    static void UnregisterTelematicsEventListener(final TelematicsEventListener l) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                TelematicsEventListener u = (TelematicsEventListener)wrapperMapper.Unwrap(l);
                if (u == null) Diag.w(TAG, "Couldn't find TelematicsEventListener " + l + ", ignoring");
                else eng.UnregisterTelematicsEventListener(automatic, u);
            }

            public void NotRunning() {
                l.RegisterFailed(1);
            }
        });
    }

    /**
     * When the engine is not running, h.OnFail gets code 4 with an empty message, the same code
     * the CkDispatch and CkQry helpers use.
     */
    static void QueryLocations(final long tsStart, final long tsEnd, final int limit, final QueryHandler<ArrayList<Location>> h) {
        ExecIfRunning(new EngineOp() {
            public void Running() {
                eng.QueryLocations(tsStart, tsEnd, limit, h);
            }

            public void NotRunning() {
                Diag.d(TAG,"Not running");
                h.OnFail(4, "");
            }
        });
    }

    /**
     * Running runs with both the read lock and the activation lock held. NotRunning runs only
     * after the read lock is released, so failure callbacks hold no lock. UnlockActivation is
     * called even when LockActivation returned false. For example, if eng is set but
     * LockActivation returns false, Running is skipped and NotRunning fires.
     */
    private static void ExecIfRunning(EngineOp op) {
        readLock.lock();
        boolean notRunning = true;
        if (eng != null) {
            if (eng.LockActivation()) {
                op.Running();
                notRunning = false;
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        if (notRunning)
            op.NotRunning();
    }

    /**
     * Returns true only if op.Do actually ran.
     */
    static boolean CkDo(EngOp op) {
        boolean notRunning = true;
        readLock.lock();
        if (eng != null) {
            if (eng.LockActivation()) {
                op.Do(eng);
                notRunning = false;
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return !notRunning;
    }

    /**
     * Returns false when the engine is absent or cannot be activated, which callers cannot tell
     * apart from op returning false.
     */
    static boolean CkDoBool(BoolEngOp op) {
        readLock.lock();
        boolean ret = false;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.Do(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    /**
     * The -1 default for an engine that is not running is indistinguishable from op returning -1.
     */
    static int CkDoInt(IntEngOp op) {
        readLock.lock();
        int ret = -1;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.Do(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    /**
     * A null result means either that the engine was not running or that op returned null.
     */
    static String CkDoString(StringEngOp op) {
        readLock.lock();
        String ret = null;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.Do(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    static Object CkDoObject(ObjectEngOp op) {
        readLock.lock();
        Object ret = null;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.Do(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    /**
     * A null listener throws IllegalArgumentException before the engine is checked. If op could
     * not run, l gets code 4.
     */
    static void CkDispatch(CompletionListener l, EngOp op) {
        EngineManager.SanityCheck(l);
        if (!CkDo(op)) {
            l.OnFail(4, "Initalize engine first.");
        }
    }

    static void CkQry(QueryHandler qh, EngOp op) {
        SanityCheck(qh);
        if (!CkDo(op)) {
            qh.OnFail(4, "Initalize engine first.");
        }
    }

    /**
     * Overload of CkQry for paginated handlers, with the same null check and code 4.
     */
    static void CkQry(PaginatedQueryHandler h, EngOp op) {
        SanityCheck(h);
        if (!CkDo(op))
            h.OnFail(4, "Initalize engine first.");
    }

    /**
     * The generic parameter lets one null check serve every handler type.
     */
    private static <T> void SanityCheck(T h)
    {
        if (h == null) {
            throw new IllegalArgumentException("Handler is null");
        }
    }

    /**
     * The engine passed to Do is guarded only for the duration of the call.
     */
    interface EngOp { void Do(ContextEngine eng); }
    interface BoolEngOp { boolean Do(ContextEngine eng); }
    interface IntEngOp { int Do(ContextEngine eng); }
    interface StringEngOp { String Do(ContextEngine eng); }
    interface ObjectEngOp {Object Do(ContextEngine eng); }

    /**
     * Exactly one of the two methods is called per ExecIfRunning call.
     */
    interface EngineOp { void Running(); void NotRunning(); }

    public static interface StartCb { void OnSuccess(); void OnFail(int errCode, String errString); }


    /**
     * A null capMgr registers nothing and leaves the listener fields unchanged. Each call
     * overwrites the fields with new instances that capture ctx.
     */
    private static void startDeviceCapabilityListener(final Context ctx, NativeDeviceCapabilityManager capMgr) {
        if (capMgr == null) {
            return;
        }

        pushPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionUpdate(PermissionManager permissionManager, boolean permission) {
                ContextService.BroadcastPushPermissionGranted(ctx, permission);
            }
        };

        locationPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionUpdate(PermissionManager permissionManager, boolean permission) {
                ContextService.BroadcastLocationPermissionGranted(ctx, permission);
            }
        };

        locationModeListener = new LocationModeListener() {
            @Override
            public void onLocationModeUpdate(LocationModeManager.LocationProvider locationProvider) {
                // FULL and GPS_ONLY count as GPS on. Any other provider value broadcasts false.
                boolean gpsIsOn = locationProvider == LocationModeManager.LocationProvider.FULL ||
                        locationProvider == LocationModeManager.LocationProvider.GPS_ONLY;

                ContextService.BroadcastGpsEnable(ctx, gpsIsOn);
            }
        };

        powerSaveModeListener = new PowerSaveModeListener() {
            @Override
            public void onPowerSaveModeUpdate(boolean enabled) {
                ContextService.BroadcastPowerSaveModeEnable(ctx, enabled);
            }
        };

        capMgr.registerPushPermission(pushPermissionListener);
        capMgr.registerLocationPermission(locationPermissionListener);
        capMgr.registerLocationMode(locationModeListener);
        capMgr.registerPowerSaveMode(powerSaveModeListener);
    }

    /**
     * The fields are cleared even when capMgr is null, so a later unregister has nothing to
     * remove.
     */
    private static void stopDeviceCapabilityListener(NativeDeviceCapabilityManager capMgr) {
        if (capMgr != null) {
            capMgr.unregisterPushPermission(pushPermissionListener);
            capMgr.unregisterLocationPermission(locationPermissionListener);
            capMgr.unregisterLocationMode(locationModeListener);
            capMgr.unregisterPowerSaveMode(powerSaveModeListener);
        }

        pushPermissionListener = null;
        locationPermissionListener = null;
        locationModeListener = null;
        powerSaveModeListener = null;
    }

    public static void CheckForDevicePermissions() {    // Force a check to re-broadcast actual device state (we notify state changes, not values)
        // Only push and location permissions are rechecked. Location mode and power-save mode are
        // not polled here.
        if (pal != null && pal.capMgr != null) {
            NativeDeviceCapabilityManager capMgr = pal.capMgr;
            capMgr.checkPushPermission();
            capMgr.checkLocationPermission();
        }
    }
}

package com.mivaren.context;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: starts and stops the engine (ContextService hosting ContextEngine) and
 * answers the engine-wide queries.
 */
public final class Engine {

    private static final String TAG = "Engine";

    /**
     * Runtime permissions the engine needs, as LocationPermissionManager checks them.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Tells the engine which user it runs for.
     */
    public interface AuthMgr {
        String UserId();
    }

    /**
     * Receives an access token for the engine.
     */
    public interface AuthClient {
        void OnUpdateToken(String token, String updateBeginEnd);
    }

    private Engine() {
    }

    /**
     * Starts the engine for the user in the foreground service, showing n while it runs. l gets
     * OnSuccess once the engine runs (at once if it already runs), or OnFail with the code: 1 for
     * an empty user, 1001/1003 for a package or Play services failure, or the engine's code.
     * automaticMode lets the engine detect drives by itself.
     */
    public static void Init(Context ctx, String apiKey, String user, String password, boolean automaticMode, Notification n, CompletionListener l) {
        Diag.i(TAG, "Init in " + (automaticMode ? "automatic" : "manual") + " mode");
        EngineManager.Init(ctx, n, apiKey, new DefaultAuthMgr(user, password), automaticMode, l);
    }

    /**
     * Stops the engine and its service; l gets OnSuccess once the service is gone.
     */
    public static void Destroy(Context ctx, CompletionListener l) {
        EngineManager.Destroy(ctx, l);
    }

    public static boolean IsInitialized() {
        return EngineManager.IsRunning();
    }

    /**
     * The permissions the engine needs that the app does not hold, ready for requestPermissions.
     */
    public static String[] MissingPermissions(Context ctx) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static void QueryClientConfigs(final QueryHandler<ArrayList<ClientConfig>> h) {
        EngineManager.CkQry(h, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) {
                eng.QueryClientConfigs(h);
            }
        });
    }

    public static void CheckSdkUpdateStatus(final QueryHandler<ArrayList<SdkUpdateStatus>> h) {
        EngineManager.CkQry(h, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) {
                eng.CheckSdkUpdateStatus(h);
            }
        });
    }

    /**
     * Registers the push token for this device with the cloud.
     */
    public static void SetPushToken(final String token, final CompletionListener l) {
        EngineManager.CkDispatch(l, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) {
                JSONObject device = new JSONObject();
                try {
                    device.put("pushToken", token);
                } catch (JSONException e) {
                    Diag.w(TAG, "Failed to build device", e);
                }
                eng.PutDevice(device.toString(), l);
            }
        });
    }
}

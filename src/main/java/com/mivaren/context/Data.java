/*
 * Collects a snapshot of the app, user and device into public final fields for the rest of the
 * package. Build assembles it on a background thread: the constructor reads the package name and
 * target metadata, builds a JSON dump of the public static fields of BuildConfig, Build and
 * Build.VERSION plus the getters of every sensor, hashes that dump, derives a UUID from the
 * Android id and adds the advertising id. The reflection helpers record a failing value as an
 * empty string or log it and go on, rather than aborting. A RuntimeException thrown while
 * building, such as a failed package lookup, reaches the callback as OnFail.
 */
package com.mivaren.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mivaren.BuildConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    private static final String LOG_AREA = "Data";
    private static final String TAG = "AndroidData";

    /**
     * Build answers each call through OnSuccess or OnFail, both on the background thread.
     */
    public interface BuildCb {
       void OnSuccess(Data data);
       void OnFail(int error, String desc);
    }

    public final String appId;
    public final String userId;
    public final String apiKey;
    public final String deviceInfoMd5;
    public final String deviceInfo;
    public final String deviceId;
    public final String devName;
    public final String devModel;
    public final String osName;
    public final String osVersion;
    public final String target;
    public final String telephonyId;
    public final String adId;

    /**
     * Runs on a background thread because the advertising id lookup must not run on the main
     * thread. cb.OnSuccess, or cb.OnFail(1, ...) when the device can't be described, is called on
     * that background thread.
     */
    static void Build(final Context context, final String apiKey,
                      final String userId, final BuildCb cb) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Data data;
                try {
                    // AdId catches its own exceptions, so a RuntimeException caught here comes
                    // from the constructor's lookups.
                    data = new Data(context, apiKey, userId, AdId(context));
                } catch (RuntimeException e) {
                    // Error code 1 with the exception's toString as the description.
                    cb.OnFail(1, String.valueOf(e));
                    return;
                }
                cb.OnSuccess(data);
            }
        });
    }

    private Data(Context context, String apiKey, String userId, String adId) {
        appId = PackageName(context);
        this.userId = userId;
        this.apiKey = apiKey;
        deviceInfo = DevInfo(context);
        // Must follow the deviceInfo assignment because the hash is taken over that string.
        deviceInfoMd5 = Md5(deviceInfo);
        deviceId = DeviceId(context);
        devName = "";
        devModel = Build.MANUFACTURER + " " + Build.MODEL;
        osName = "Android";
        // Holds the API level number, such as "26", not the release name.
        osVersion = Integer.toString(Build.VERSION.SDK_INT);
        target = Target(context);
        telephonyId = TelephonyId(context);
        this.adId = adId;
    }

    /**
     * A JSONException stops filling the object part way, but a JSON string is still returned.
     */
    private String DevInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OS", "Android");
            jsonObject.put("BuildConfig",  GetFields(BuildConfig.class));
            jsonObject.put("Build", GetFields(Build.class));
            jsonObject.put("Version", GetFields(Build.VERSION.class));
            jsonObject.put("Sensors", GetSensors(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * getBytes uses the platform default charset; flag 0 is Base64.DEFAULT, whose output ends with
     * a line break. Any failure returns an empty string.
     */
    private String Md5(String deviceInfo) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(deviceInfo.getBytes());
            byte[] digest = md.digest();
            return Base64.encodeToString(digest, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Keyed by sensor name, so sensors with the same name overwrite each other; with no sensor
     * manager the object is empty.
     */
    private JSONObject GetSensors(Context context) {
        JSONObject jsonObject = new JSONObject();
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return jsonObject;
        try {
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : sensors) {
                jsonObject.put(sensor.getName(), GetGetters(sensor));
            }
        } catch (JSONException e) {
            Diag.w(TAG, "Error creating json");
        }
        return jsonObject;
    }

    /**
     * Accepts public methods named "get..." that take no arguments, except those starting with the
     * two listed prefixes.
     */
    private boolean IsGetter(Method method) {
        return Modifier.isPublic(method.getModifiers()) &&
                method.getName().startsWith("get") &&
                !method.getName().startsWith("getUAField") &&
                !method.getName().startsWith("getMmsU") &&
                method.getParameterTypes().length == 0;
    }

    /**
     * Prefix match against the method name after "get" has been stripped.
     */
    private boolean ShouldExclude(String name, List<String> without) {
        for (String exclude : without) {
            if (name.startsWith(exclude))
                return true;
        }

        return false;
    }

    private JSONObject GetGetters(Object target) {
        List<String> without = new ArrayList<>();
        return GetGetters(target, without);
    }

    /**
     * Reads only methods declared on the object's own class, not inherited ones. Each getter's
     * value becomes a string under its name without "get"; for example getName() returning
     * "BMI160" yields "Name": "BMI160". A null result or a failed call still stores the key with
     * an empty string.
     */
    private JSONObject GetGetters(Object target, List<String> without) {
        JSONObject jsonObject = new JSONObject();
        Class<?> cls = target.getClass();
        for (Method method : cls.getDeclaredMethods()) {

            String name = method.getName().substring(3);

            if (IsGetter(method) && !ShouldExclude(name, without)) {

                String value = "";
                try {
                    Class<?> type = method.getReturnType();
                    Object tmp = method.invoke(target);

                    if (tmp == null)
                        value = "";
                    else if (type.equals(String.class))
                        value = (String) tmp;
                    else
                        value = tmp.toString();

                    if (value == null)
                        value = "";
                } catch (Exception e) {}

                try {
                    jsonObject.put(name, value);
                } catch (JSONException e) {
                    Diag.w(TAG, "Error creating json");
                }
            }
        }
        return jsonObject;
    }

    /**
     * field.get(null) reads static fields; a public instance field throws there and is logged and
     * skipped. A null value is stored as an empty string.
     */
    private JSONObject GetFields(Class cls) {
        JSONObject jsonObject = new JSONObject();
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                Object value;
                try {
                    value = field.get(null);
                    if (value == null) {
                        jsonObject.put(field.getName(), "");
                    } else {
                        jsonObject.put(field.getName(), value);
                    }
                } catch (JSONException e) {
                    Diag.w(TAG, "Error creating json");
                } catch (Exception e) {
                    Diag.w(LOG_AREA, "Error getting fields: " + e);
                }
            }
        }
        return jsonObject;
    }

    /**
     * nameUUIDFromBytes gives a name-based UUID, so the same Android id always yields the same
     * device id; the random UUID is kept only if the utf8 encoding is unsupported.
     */
    static String DeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID result = UUID.randomUUID();
        try {
            result = UUID.nameUUIDFromBytes(id.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Any package manager failure becomes a RuntimeException, which Build reports through OnFail.
     */
    static String PackageName(Context context) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }

        return ai.packageName;
    }

    public static String Target(Context context) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }

        // A missing metadata bundle, key or empty value falls back to "REL".
        String target = ai.metaData == null ? null : (String) ai.metaData.get("com.tourmalinelabs.target");
        if (target == null || target.isEmpty())
            target =  "REL";

        return target;
    }

    private static String AdId(Context context) {
        // Stays an empty string when ad tracking is limited or the lookup fails.
        String result = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // Only use the id if the user hasn't limited ad tracking.
            if (!info.isLimitAdTrackingEnabled())
                result = info.getId();
        } catch (Exception e) {
            Diag.w(LOG_AREA, "Exception occurred when getting ad id", e);
        }
        return result;
    }

    private static String TelephonyId(Context context) {
        // Returns an empty string; the context is not used.
        return "";
    }
}

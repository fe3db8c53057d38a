/*
 * Serves app-wide settings through static getters, each reading its source again on every call,
 * since the class holds no fields. Most values come from MetaData by a fixed string key. The
 * locale comes from a string resource, and the GitHub token comes from SharedPreferenceStore with
 * a MetaData fallback. The GitHub and S3 base addresses come from JVM system properties. Several
 * getters turn a null or empty value into a default, while the plain ones hand back whatever
 * MetaData returns.
 */
package com.talvolia.common2;

import android.content.Context;
import android.content.res.Resources;

import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import java.util.HashMap;
import java.util.Locale;

public class AppConfig {
    /**
     * Prefers the R.string.locale resource; when it is absent, the NotFoundException is caught and
     * the device default's language code, such as "en", is returned instead.
     */
    public static String getLocale(Context context) {
        try {
            return context.getResources().getString(R.string.locale);
        } catch (Resources.NotFoundException ex) {
            return Locale.getDefault().getLanguage();
        }
    }

    public static String getBackendUrl(Context context) {
        return MetaData.getString(context, "backend.url");
    }

    public static String getMivarenTarget(Context context) {
        return MetaData.getString(context, "com.tourmalinelabs.target");
    }

    public static String getMivarenApiKey(Context context) {
        return MetaData.getString(context, "com.tourmalinelabs.api_key");
    }

    /**
     * Returns the map MetaData builds for the "http.headers" key; how the value is split into
     * entries is decided inside MetaData.
     */
    public static HashMap<String, String> getHttpHeaders(Context context) {
        return MetaData.getMap(context, "http.headers");
    }

    /**
     * Each flag passes its own fallback to MetaData.getBoolean: false here and for most flags,
     * while teams, the trip tab and public deployment pass true.
     */
    public static boolean isThemeEnabled(Context context) {
        return MetaData.getBoolean(context, "theme.enable", false);
    }

    public static boolean isVinliEnabled(Context context) { return MetaData.getBoolean(context, "vinli.enable", false); }

    public static ScoreType getScoreType(Context context) {
        // A missing key and any value other than "accuscore" or "lafarge" both map to
        // SCORE_MIVAREN.
        ScoreType type = ScoreType.SCORE_MIVAREN;

        // A null result keeps the SCORE_MIVAREN preset; the comparison is exact and
        // case-sensitive, so "AccuScore" also lands on SCORE_MIVAREN.
        String strType = MetaData.getString(context, "score.type");
        if (strType != null) {
            if (strType.equals("accuscore"))
                type = ScoreType.SCORE_ACCUSCORE;
            else if (strType.equals("lafarge"))
                type = ScoreType.SCORE_LAFARGE;
            else
                type = ScoreType.SCORE_MIVAREN;
        }

        return type;
    }

    /**
     * Returns the raw meta-data string, so an unrecognized value passes through as-is. For "xyz",
     * getScoreType gives SCORE_MIVAREN while this returns "xyz". Only null or empty becomes
     * "mivaren".
     */
    public static String getScoreTypeName(Context context) {
        String type = MetaData.getString(context, "score.type");
        // getScoreType treats "" as an unrecognized value and gives SCORE_MIVAREN, so both methods
        // agree that an empty setting means mivaren.
        if (type == null || type.length() == 0) {
            return "mivaren";
        } else {
            return type;
        }
    }

    /**
     * Passes true as the fallback, one of the three flags that do.
     */
    public static boolean isTeamsEnabled(Context context) {
        return MetaData.getBoolean(context, "teams.enable", true);
    }

    public static boolean isDebugEnabled(Context context) {
        return MetaData.getBoolean(context, "debug.enable", false);
    }

    public static boolean isVehicleTypeEnabled(Context context) {
        return MetaData.getBoolean(context, "vehicle.type.enable", false);
    }

    public static boolean isManualModeSwitchEnabled(Context context) {
        return MetaData.getBoolean(context, "manual.mode.switch.enable", false);
    }

    /**
     * The stored preference under "keyGitHubToken" wins over meta-data; when both are absent, the
     * meta-data result is returned unchanged.
     */
    public static String getGitHubToken(Context context) {
        // Get github token from shared preference
        String token = SharedPreferenceStore.getInstance(context).getString("keyGitHubToken");
        // An empty string counts as unset, so storing "" falls back to meta-data just as removing
        // the preference would.
        if (token == null || token.isEmpty()) {
            // Or get github token from meta data
            token = MetaData.getString(context, "com.github.token");
        }
        return token;
    }

    /**
     * Base address of the GitHub API that debug reports go to. The system property
     * "github.api.url" points it elsewhere, e.g. at a stand-in on loopback.
     */
    public static String getGitHubApiUrl(Context context) {
        return System.getProperty("github.api.url", "https://api.github.com");
    }

    public static String getLayerAppId(Context context) {
        return MetaData.getString(context, "com.calroto.appId");
    }

    public static String getMixpanelToken(Context context) {
        return MetaData.getString(context, "com.mixpanel.token");
    }

    public static String getPrivacyUrl(Context context) {
        return MetaData.getString(context, "privacy.url");
    }

    public static String getTouUrl(Context context) {
        return MetaData.getString(context, "tou.url");
    }

    public static String getSupportEmail(Context context) {
        return MetaData.getString(context, "support.email");
    }

    public static String getAwsS3AccessKey(Context context) {
        return MetaData.getString(context, "aws.s3.access.key");
    }

    public static String getAwsS3AccessSecret(Context context) {
        return MetaData.getString(context, "aws.s3.access.secret");
    }

    /**
     * Base address of the S3 endpoint that report screenshots go to. The system property
     * "aws.s3.url" points it elsewhere, e.g. at a stand-in on loopback.
     */
    public static String getAwsS3Url(Context context) {
        return System.getProperty("aws.s3.url", "https://s3-us-west-1.amazonaws.com");
    }

    public static boolean isAppTitleForTabEnabled(Context context) {
        return MetaData.getBoolean(context, "app.title.for.tab", false);
    }

    public static String getDefaultVehicleClass(Context context) {
        String vehicleClass = MetaData.getString(context, "vehicle.class.default");
        // Null and empty both become "CLASS1", so callers always receive a non-null, non-empty
        // class name.
        if (vehicleClass == null || vehicleClass.isEmpty()) {
            vehicleClass = "CLASS1";
        }
        return vehicleClass;
    }

    public static boolean isTripTabEnabled(Context context) {
        return MetaData.getBoolean(context, "trip.tab.enable", true);
    }

    public static boolean isTelematicsEnabled(Context context) {
        return MetaData.getBoolean(context, "telematics.enable", false);
    }

    public static boolean isPublicDeploymentEnabled(Context context) {
        return MetaData.getBoolean(context, "public.deployment.enable", true);
    }

    public static boolean isBluetoothTileEnabled(Context context) {
        return MetaData.getBoolean(context, "bluetooth.tile.enable", false);
    }

    /**
     * Values that getScoreType parses from "score.type"; SCORE_MIVAREN is its fallback.
     */
    public enum ScoreType {
        SCORE_MIVAREN,
        SCORE_ACCUSCORE,
        SCORE_LAFARGE
    }
}

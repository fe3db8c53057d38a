/*
 * Holds the backend base URL and the relative endpoint paths. loadBackendUrl must run at startup
 * before any RemoteRestClient is created; the paths have no leading slash and are joined to the
 * URL by plain concatenation, so the configured URL needs its own trailing slash.
 */
package com.talvolia.http;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;

public class Routes {
    private static String backendUrl = "";

    public static String getBackendUrl() {
        return backendUrl;
    }

     public static void loadBackendUrl(Context context){
        String s = AppConfig.getBackendUrl(context);
        Log.d("Routes", "set backenUrl to "+ s);
        // A null or empty configured URL stops startup with IllegalStateException, and backendUrl
        // keeps its previous value.
        if (s == null || s.equals(""))
            throw new IllegalStateException("backendUrl is missing. unable to start the application.");
        backendUrl = s;
    }

    /**
     * Each path method returns a fixed string relative to the base URL and takes no arguments.
     */
    public static String identityRegisterPath() {
        return "v1/identity-register";
    }

    public static String identityLoginPath() {
        return "v1/identity-login";

    }

    public static String identityPath() {
        return "v1/me/identity";
    }

    public static String sendIdentityConfirmationPath() {
         return "v1/me/send-identity-confirmation";
     }

    public static String userPath() {
        return "v1/u";
    }

    public static String sendPasswordResetPath() {
        return "v1/identity-send-password-reset";
    }

    public static String themePath() {
        return "v1/me/theme";
    }

    public static String identityFieldPath() {
        return "v1/me/identity-field";
    }

    public static String identityFieldConfigPath() {
        return "v1/me/identity-field-config";
    }

    public static String layerAuthenticatePath() {
        return "v1/layer/authenticate/consumer";
    }

    public static String layerContactsPath() {
        return "v1/layer/contacts/consumer";
    }

    public static String vinliLoginPath() {
        return "v1/vinli/oauth/login";
    }
    
    public static String vinliTokenPath() {
        return "v1/vinli/oauth/token";
    }
    
    public static String accuscorePath() {
        return "v1/me/accuscore";
    }

    public static String pointScorePath() {
        return "v1/me/point-score";
    }

    public static String groupPointScorePath() {
        return "v1/group-point-score";
    }
}

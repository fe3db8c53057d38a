package com.talvolia.http;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;

public class Routes {
    /**
     * Empty until loadBackendUrl runs.
     */
    private static String backendUrl = "";

    public static String getBackendUrl() {
        return backendUrl;
    }

     /**
      * Must run before any RemoteRestClient is created, because each client copies the URL in its
      * constructor. Startup stops here if the value is missing or empty.
      */
     public static void loadBackendUrl(Context context){
        String s = AppConfig.getBackendUrl(context);
        Log.d("Routes", "set backenUrl to "+ s);
        if (s == null || s.equals(""))
            throw new IllegalStateException("backendUrl is missing. unable to start the application.");
        backendUrl = s;
    }

    /**
     * Route paths have no leading slash and are added to the backend URL as they are. A base
     * ending in "api/" plus "v1/me/theme" gives "api/v1/me/theme".
     */
    public static String identityRegisterPath() {
        String v = "v1/identity-register";
        return v;
    }

    public static String identityLoginPath() {
        String v =  "v1/identity-login";
        return v;

    }

    public static String identityPath() {
        String v = "v1/me/identity";
        return v;
    }

    public static String sendIdentityConfirmationPath() {
         String v = "v1/me/send-identity-confirmation";
         return v;
     }

    public static String userPath() {
       String v =  "v1/u";
        return v;
    }

    public static String sendPasswordResetPath() {
        String v = "v1/identity-send-password-reset";
        return v;
    }

    public static String themePath() {
        String v =  "v1/me/theme";
        return v;
    }

    public static String identityFieldPath() {
        String v =  "v1/me/identity-field";
        return v;
    }

    public static String identityFieldConfigPath() {
        String v =  "v1/me/identity-field-config";
        return v;
    }

    public static String layerAuthenticatePath() {
        String v = "v1/layer/authenticate/consumer";
        return v;
    }

    public static String layerContactsPath() {
        String v = "v1/layer/contacts/consumer";
        return v;
    }

    public static String vinliLoginPath() {
        String v = "v1/vinli/oauth/login";
        return v;
    }
    
    public static String vinliTokenPath() {
        String v = "v1/vinli/oauth/token";
        return v;
    }
    
    public static String accuscorePath() {
        String v = "v1/me/accuscore";
        return v;
    }

    public static String pointScorePath() {
        String v = "v1/me/point-score";
        return v;
    }

    public static String groupPointScorePath() {
        String v =  "v1/group-point-score";
        return v;
    }
}

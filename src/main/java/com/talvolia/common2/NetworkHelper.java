/*
 * Checks whether the mobile or Wi-Fi network is connected and can tell the user when neither is.
 * isConnectedOrNotify returns its answer at once. The error dialog is posted to the Activity's
 * main looper, so it appears later on the UI thread, even when the check ran on a worker thread.
 */
package com.talvolia.common2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class NetworkHelper {

    public static boolean isConnectedOrNotify(final Activity activity, boolean notifyUser) {
        boolean isConnected = isNetworkConnected(activity);
        if (!isConnected && notifyUser) {
            showNetworkErrorDialog(activity);
        }

        return isConnected;
    }

    private static void showNetworkErrorDialog(final Activity activity) {
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() { //Always post this to the UI thread
            @Override
            public void run() {
                DialogHelper.showNetworkError(activity);
            }
        });
    }

    private static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile is checked first, and Wi-Fi only when mobile is not CONNECTED; a CONNECTING
            // state counts as not connected, and other network types are not looked at.
            NetworkInfo mobileNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNI != null && mobileNI.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else {
                //checking for WiFi
                NetworkInfo wifiNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNI != null && wifiNI.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                }
            }
        } catch (Exception ex) {
            // Any failure while querying is printed and leaves connected false, so the caller
            // treats it as being offline.
            ex.printStackTrace();
        }
        return connected;
    }
}

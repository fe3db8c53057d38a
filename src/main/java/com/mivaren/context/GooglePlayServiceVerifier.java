/*
 * Returns 0 when the app's own package info is readable and Google Play services report success,
 * else 1001 or 1003 for the failing check.
 */
package com.mivaren.context;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceVerifier {
   private static final String LOG_AREA="GooglePlayServiceVerifier";
   
   public static int Verify(Context context) {
      // Make sure our own package can be looked up before checking Play Services
      try {
         context.getPackageManager().getPackageInfo
               (context.getPackageName(), 0);
      } catch (Exception x) {
         Diag.e(LOG_AREA, "Permission error: " + x);
         return 1001;
      }
      
      int status= GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
      // 0 is ConnectionResult.SUCCESS; every other status maps to 1003, and the raw value is only
      // logged.
      if(0!=status) {
         Diag.e(LOG_AREA, "Google play status is " + status);
         return 1003;
      }

      return 0;
   }

}

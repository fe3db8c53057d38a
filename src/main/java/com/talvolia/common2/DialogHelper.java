/*
 * Builds AlertDialogs for confirmations, custom views and alerts, and either shows them or returns
 * them. Every dialog is non-cancelable, so the back key and outside touches do not close it. The
 * shorter overloads take their button labels from string resources (yes/no, ok/cancel, ok) and
 * delegate to the fuller ones. showNetworkError chains down to the one-button alert. The Context
 * must be able to host a dialog, such as an Activity.
 */
package com.talvolia.common2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zeekgps.bw.R;

public class DialogHelper {
    public static void showConfirmDialog(Context context, String title, String msg,
                                         DialogInterface.OnClickListener yesOnClickListener,
                                         DialogInterface.OnClickListener noOnClickListener) {
        showConfirmDialog(context, title, msg,
                context.getResources().getString(R.string.yes), yesOnClickListener,
                context.getResources().getString(R.string.no), noOnClickListener);
    }

    /**
     * Either button dismisses the dialog after its listener runs; a null listener just dismisses
     * it.
     */
    public static void showConfirmDialog(Context context, String title, String msg,
                                         String yesText, DialogInterface.OnClickListener yesOnClickListener,
                                         String noText, DialogInterface.OnClickListener noOnClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(yesText, yesOnClickListener)
                .setNegativeButton(noText, noOnClickListener)
                .show();
    }

    public static void showViewDialog(Context context,
                                      View view,
                                      String title,
                                      DialogInterface.OnClickListener okClickListener,
                                      DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog dialog = createViewDialog(context, view, title, okClickListener, cancelClickListener);
        dialog.show();
    }

    /**
     * Returns the dialog unshown, so a caller can keep it to show or dismiss later; showViewDialog
     * is this followed by show().
     */
    public static AlertDialog createViewDialog(Context context,
                                               View view,
                                               String title,
                                               DialogInterface.OnClickListener okClickListener,
                                               DialogInterface.OnClickListener cancelClickListener) {
        return new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), okClickListener)
                .setNegativeButton(context.getResources().getString(R.string.cancel), cancelClickListener)
                .create();
    }

    /**
     * Passes a null listener, so OK simply closes the alert with no follow-up action.
     */
    public static void showNetworkError(Context context) {
        showAlert(context,
                context.getResources().getString(R.string.network_error),
                context.getResources().getString(R.string.check_nw_connectivity),
                null
        );
    }

    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener okOnClickListener) {
        String okText = context.getResources().getString(R.string.ok);
        showAlert(context, title, message, okText, okOnClickListener);
    }

    public static void showAlert(Context context, String title, String message, String okText, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, okClickListener)
                .show();
    }
}

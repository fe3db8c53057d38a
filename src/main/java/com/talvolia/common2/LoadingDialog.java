/*
 * Non-cancelable progress dialog with a fixed title and a message taken from a string resource.
 */
package com.talvolia.common2;

import android.app.ProgressDialog;
import android.content.Context;

import com.zeekgps.bw.R;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        this(context, 0);
    }
    public LoadingDialog(Context context, int messageResId) {
        super(context, ProgressDialog.THEME_HOLO_LIGHT);
        setTitle(context.getResources().getString(R.string.progress_dialog_title));
        // Zero means no message was given, so the default progress message is used;
        // LoadingDialog(context) relies on this.
        int messageId = messageResId == 0 ? R.string.progress_dialog_message : messageResId;
        setMessage(context.getResources().getString(messageId));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Skips dismissing when the dialog is not showing and swallows any exception, so it can be
     * called repeatedly or after the window is gone without crashing.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}

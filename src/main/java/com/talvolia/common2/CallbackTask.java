/*
 * Adapts a BackgroundExecutor.Callback to AsyncTask so its run() executes in doInBackground on
 * whichever executor starts the task.
 */
package com.talvolia.common2;

import android.os.AsyncTask;

public class CallbackTask extends AsyncTask<Void, Void, Void> {

    private BackgroundExecutor.Callback callback;

    public CallbackTask(BackgroundExecutor.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.run();
        return null;
    }

}

package com.talvolia.tasks;

import android.os.AsyncTask;

/**
 * Runs load off the main thread and hands its result to deliver on the main thread. Start it with
 * execute(params).
 */
public abstract class BackgroundTask<P, Progress, R> extends AsyncTask<P, Progress, R> {

    protected abstract R load(P... params);

    protected abstract void deliver(R result);

    @Override
    protected final R doInBackground(P... params) {
        return load(params);
    }

    @Override
    protected void onPostExecute(R result) {
        deliver(result);
    }
}

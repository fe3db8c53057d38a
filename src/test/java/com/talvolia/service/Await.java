package com.talvolia.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;

import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Takes the one answer of an asynchronous service call (they arrive on BackgroundExecutor threads)
 * and hands it to the test, running the main looper while it waits.
 */
class Await implements AccountService.SignInCallback, AccountService.RegisterCallback,
        AccountService.AccountCallback, AccountService.UpdateCallback, AccountService.ConfigCallback,
        VinliService.TokenCallback, ThemeManager.ThemeReadyListener, ScoreService.ScoreCallback {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean ok;
    private volatile Object answer;

    private void done(boolean ok, Object answer) {
        this.ok = ok;
        this.answer = answer;
        latch.countDown();
    }

    public void onSuccess() { done(true, null); }
    public void onReady() { done(true, null); }
    public void onSuccess(BWScoreReport report) { done(true, report); }
    public void onFailure(TTErrorContainer error) { done(false, error); }
    public void onFailure(String msg) { done(false, msg); }

    <M> RestCallback<M> rest() {
        return new RestCallback<M>() {
            @Override
            public void onSuccess(M response) { done(true, response); }

            @Override
            public void onError(TTErrorContainer error) { done(false, error); }
        };
    }

    private void await() {
        try {
            for (int i = 0; i < 1000 && !latch.await(10, TimeUnit.MILLISECONDS); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("no answer in 10 s", latch.getCount() == 0);
    }

    /** The success value; fails the test on an error. */
    @SuppressWarnings("unchecked")
    <T> T value() {
        await();
        if (!ok) fail("failed: " + answer);
        return (T) answer;
    }

    /** The error (TTErrorContainer or message); fails the test on success. */
    @SuppressWarnings("unchecked")
    <T> T error() {
        await();
        if (ok) fail("succeeded: " + answer);
        return (T) answer;
    }
}

/*
 * Holds the single answer of an engine-backed service call, whichever callback interface the call
 * takes, so a test can wait for it and read it. Every callback method funnels into answer, which
 * records success, the value or failure message, and then marks the reply done. ok() and failed()
 * poll EngineRig.until on that flag and then assert which way the call went.
 */
package com.talvolia.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaren.context.Identity;
import com.mivaren.context.EngineRig;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWRegion;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;
import java.util.List;

/** The one answer of an engine-backed service call, whichever callback type it comes through. */
class Reply implements OrganizationService.SyncCallback, JobService.JobsCallback, JobService.TaskCallback,
        JobService.CommentCallback, JobService.CommentsCallback, VehicleService.VehicleCallback,
        VehicleService.IdentityCallback, TripService.CompletionCallback, TripService.TripsCallback,
        TripService.DistanceCallback, ScoreService.ScoreCallback, SyncDownService.SyncDownCallback,
        RegionService.RegionCallback, AccountService.ConfigCallback {
    /**
     * done is written last in answer, so any thread that reads it as true through the volatile
     * read also sees the ok, value and error written before it.
     */
    private volatile boolean done, ok;
    volatile Object value;
    volatile String error;

    private void answer(boolean ok, Object value) {
        this.ok = ok;
        this.value = value;
        // error is set only on failure, from the message, and stays null on success; ok() uses it
        // as the assertion message.
        if (!ok) error = String.valueOf(value);
        done = true;
    }

    public void onSuccess() { answer(true, null); }
    public void onFailure(String err) { answer(false, err); }
    public void onError(String err) { answer(false, err); }
    /**
     * onResult passes its boolean on as the value, so ok() returns that boolean.
     */
    public void onResult(boolean more) { answer(true, more); }
    public void onComment(BWComment c) { answer(true, c); }
    public void onComments(List<BWComment> l) { answer(true, l); }
    public void onIdentityRegistered(Identity i) { answer(true, i); }
    public void onTrips(ArrayList<BWTrip> l) { answer(true, l); }
    public void onDistance(double d) { answer(true, d); }
    public void onSuccess(BWScoreReport r) { answer(true, r); }
    public void onSuccess(BWRegion r) { answer(true, r); }

    private Reply await() throws Exception {
        EngineRig.until(() -> done);
        return this;
    }

    /** The successful answer's value. */
    @SuppressWarnings("unchecked")
    <T> T ok() throws Exception {
        // A failed call fails this assertion with the failure's message. The cast to T is
        // unchecked, so a wrong type shows up only where the caller uses the value.
        assertTrue(String.valueOf(await().error), ok);
        return (T) value;
    }

    /** The failure's message. */
    String failed() throws Exception {
        assertFalse(await().ok);
        return error;
    }
}

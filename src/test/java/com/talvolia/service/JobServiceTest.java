/*
 * Exercises JobService in a manual-mode engine session signed in as a jobs user, with tearDown
 * logging out and stopping the engine. setUp loads jobs with an empty filter and waits for that
 * answer, so every test starts from the loaded list and the filter that produced it. Each call's
 * answer is caught in a Reply and awaited with ok() or failed() before the test reads the
 * service's state.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaren.context.Job;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Jobs tab's data: the dispatcher's jobs from the engine's cloud, their progress, tasks and comments. */
@RunWith(RobolectricTestRunner.class)
public class JobServiceTest {
    private JobService jobs;

    @Before
    public void setUp() throws Exception {
        EngineSession.login("jobs-app@example.com", true);
        jobs = EngineSession.service(31);
        // Here ok() returns the flag passed to onResult, which must be false after this first
        // load.
        Reply loaded = new Reply();
        jobs.loadJobs(new BWJobFilter(), loaded);
        assertEquals(false, loaded.ok());
    }

    @After
    public void tearDown() {
        EngineSession.logout();
    }

    @Test
    public void jobsOfThePast7DaysAreListedAndFiltered() throws Exception {
        // The unfiltered load lists two jobs, and the first one is checked by its title and its
        // entity label.
        assertEquals(2, jobs.getFilteredJobs().size());
        BWJob first = jobs.getFilteredJobs().get(0);
        assertEquals("Deliver pallets to Harbor Foods", first.getTitle());
        assertEquals("Truck 7", first.getEntityIdentity().getLabel());

        // The current filter is copied and given the high priority, which narrows the same jobs
        // down to one.
        BWJobFilter high = new BWJobFilter(jobs.getFilter());
        high.getPriorities().add(Job.Priority.high);
        Reply local = new Reply();
        jobs.loadJobs(high, local);
        // Waiting on the reply keeps the size check from reading the list before this load has
        // answered.
        local.ok();
        assertEquals(1, jobs.getFilteredJobs().size());

        // setDateByMonth with next year and month index 0 gives a range that lies ahead of today,
        // so no job matches.
        BWJobFilter nextYear = new BWJobFilter();
        nextYear.setDateByMonth(Calendar.getInstance().get(Calendar.YEAR) + 1, 0);
        Reply none = new Reply();
        jobs.loadJobs(nextYear, none);
        none.ok();
        assertTrue(jobs.getFilteredJobs().isEmpty());
    }

    @Test
    public void progressAndTasksAreSavedOrRevertedOnFailure() throws Exception {
        Reply progressed = new Reply();
        // Both the old progress and the new one are passed, and the job read back afterwards must
        // show the new one.
        jobs.updateJobProgress(1001, Job.Progress.backlog, Job.Progress.progressing, progressed);
        progressed.ok();
        assertEquals(Job.Progress.progressing, jobs.getJob(1001).getProgress());

        Reply number = new Reply();
        // Each task update passes the job, task number, task id, old value and new value. The
        // choice update below fails, and its task keeps its old value "Dock 3", as the assertions
        // after it check.
        jobs.updateTaskNumber(1001, 1, 11, 0, 12, number);
        number.ok();
        Reply text = new Reply();
        jobs.updateTaskText(1001, 2, 12, "", "Mia Chen", text);
        text.ok();
        Reply choice = new Reply();
        jobs.updateTaskText(1001, 3, 13, "Dock 3", "Dock 9", choice);
        choice.failed();
        Reply yesNo = new Reply();
        jobs.updateTaskBoolean(1001, 5, 15, true, false, yesNo);
        yesNo.ok();

        // Tasks are read by list position, and here each index is the task number minus one: 0, 1,
        // 2 and 4 match tasks 1, 2, 3 and 5.
        List<?> tasks = jobs.getJob(1001).getTasks();
        assertEquals(12, ((BWJobTaskNumber) tasks.get(0)).getCurrentValue(), 1e-9);
        assertEquals("Mia Chen", ((BWJobTaskText) tasks.get(1)).getCurrentValue());
        assertEquals("Dock 3", ((BWJobTaskTextEnum) tasks.get(2)).getCurrentValue());
        assertFalse(((BWJobTaskBoolean) tasks.get(4)).getCurrentValue());

        // the list fetched again shows what the cloud kept
        Reply reload = new Reply();
        // The reload range runs from two days back to today, with each end given as a year, month
        // and day taken from a Calendar.
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -2);
        BWJobFilter lastDays = new BWJobFilter();
        lastDays.setDateByDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
                to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        jobs.loadJobs(lastDays, reload);
        reload.ok();
        assertEquals(Job.Progress.progressing, jobs.getJob(1001).getProgress());
    }

    @Test
    public void jobCommentsComeInTimeOrderAndAnUnknownJobFails() throws Exception {
        Reply posted = new Reply();
        // The posted comment comes back through onComment, and ok() returns it with its body as
        // sent.
        jobs.postJobComment(1001, "On my way", posted);
        assertEquals("On my way", posted.<BWComment>ok().getBody());
        Reply comments = new Reply();
        // After the post the thread holds two comments, and the earlier comment from the data
        // comes first.
        jobs.loadJobComments(1001, 0, comments);
        List<BWComment> thread = comments.ok();
        assertEquals(2, thread.size());
        assertEquals("Call Mia on arrival.", thread.get(0).getBody());

        Reply unknown = new Reply();
        // A job id the cloud does not know fails, and failed() returns the message given to the
        // failure callback.
        jobs.loadJobComments(9999, 0, unknown);
        assertEquals("21/404", unknown.failed());
    }
}

/*
 * Before each test, a form saved offline leaves one file in the outbox and its .json mapping in
 * the uploads folder beside it, plus a file with no dot there. One test runs the periodic job that
 * FirstScreenActivity schedules: with the server stopped both files stay, and once the server runs
 * again on the same state both are deleted and the submission is in state.json. The other test
 * forces SDK_INT below Android 8, where FirstScreenActivity starts BackgroundDataSenderService
 * instead; that service uploads the same outbox and stops itself.
 */
package com.fentalix.backgroundservice;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.OutboxSaved;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadJobServiceTest {

    /**
     * Captured before any test changes SDK_INT, so restore() can put it back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private Path state;
    private File saved;
    private File mapping;

    @Before
    public void saveOneOffline() throws Exception {
        state = AppServer.startOn();
        OutboxSaved.siteVisit("Ravi", true);
        saved = OutboxSaved.outbox().listFiles()[0];
        // The mapping file is the first .json in the uploads folder next to the outbox.
        mapping = new File(OutboxSaved.outbox().getParentFile(), "uploads").listFiles((dir, name) -> name.endsWith(".json"))[0];
        // A file without a dot beside the mappings is passed over; the pass still ends.
        assertTrue(new File(mapping.getParentFile(), "notes").createNewFile());
    }

    @After
    public void restore() {
        // Without this, the forced N_MR1 value would stay set for whatever runs afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void theLaunchersJobUploadsTheOutboxAndRemovesWhatTheServerHas() throws Exception {
        Robolectric.buildActivity(FirstScreenActivity.class).setup();
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job id is the hash code of "my_job_tag", so the test looks it up by the same
        // computation.
        JobInfo job = scheduler.getPendingJob("my_job_tag".hashCode());
        assertEquals(UploadJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // Only the id and extras of the scheduled job are passed on; the remaining arguments are
        // null or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false,
                null, null, null);
        // With the server down the run still finishes, and both the saved form and its mapping are
        // kept for a later try.
        AppServer.get().stop();
        run(params);
        assertTrue(saved.exists() && mapping.exists());

        // Restarting on the same state directory lets submissions() read what this run records.
        AppServer.startOn(state);
        run(params);
        assertFalse(saved.exists() || mapping.exists());
        assertTrue(submissions().contains("\"5002\": \"Ravi\""));
        assertTrue(submissions().contains("\"CONTROL_ID\": \"5015\""));
    }

    /** Runs the job as the platform's JobScheduler does, until it reports it finished. */
    private static void run(JobParameters params) throws InterruptedException {
        UploadJobService service = Robolectric.buildService(UploadJobService.class).create().get();
        // True means the work goes on in the background, so its completion is polled below.
        assertTrue(service.onStartJob(params));
        // At most 200 waits of 50 ms, about ten seconds, before the final assert fails.
        for (int i = 0; i < 200 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void belowAndroid8TheTimersTickUploadsTheOutbox() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        Robolectric.buildActivity(FirstScreenActivity.class).setup();
        // Pending main-thread work runs first, so the service start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundDataSenderService.class.getName(), started.getComponent().getClassName());

        ServiceController<BackgroundDataSenderService> service = Robolectric.buildService(BackgroundDataSenderService.class, started)
                .create().startCommand(0, 1);
        AppServer.waitFor(() -> !saved.exists());
        assertFalse(saved.exists() || mapping.exists());
        assertTrue(submissions().contains("\"5002\": \"Ravi\""));
        // The service stops itself after the upload pass.
        assertEquals(BackgroundDataSenderService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    private String submissions() throws Exception {
        // The contains checks match the server's "key": "value" spacing in this text.
        return new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8);
    }
}

/*
 * Checks that the launcher screen routes by the saved registration state and schedules the
 * periodic upload job. Each case builds FirstScreenActivity with Robolectric and reads the next
 * activity it starts.
 */
package com.fentalix.datadesignstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.fentalix.backgroundservice.UploadJobService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.support.Registered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The launcher screen routes by the saved registration status and schedules the upload job. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallOpensRegistrationAndSchedulesUpload() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is resolved through the package manager, so the test also checks
        // that the manifest makes FirstScreenActivity the entry point.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(FirstScreenActivity.class.getName(), launcher);

        Activity first = Robolectric.buildActivity(FirstScreenActivity.class, launch.setClassName(app, launcher)).setup().get();

        // With nothing saved, the screen goes to registration and finishes itself.
        assertEquals(RegisterActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The first pending job runs the upload service and is both periodic and persisted across
        // reboots.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(UploadJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());
    }

    @Test
    public void routesOtpPendingToValidateOtpAndVerifiedToLogin() {
        new SharedPrefClass(app).saveOTPVerified("RNV");
        // Saving the given OTP flag routes to OTP validation. Once a registered user is seeded,
        // the route changes to the login screen.
        assertEquals(ValidateOTP.class.getName(), nextScreen());

        Registered.asSeedUser(app);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    private String nextScreen() {
        Activity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        return shadowOf(first).getNextStartedActivity().getComponent().getClassName();
    }
}

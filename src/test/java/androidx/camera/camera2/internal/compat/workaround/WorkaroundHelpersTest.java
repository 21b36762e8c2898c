/*
 * Checks WorkaroundHelpers against platform objects under Robolectric: the color channel getters,
 * setting a launch display id on ActivityOptions, and building and enqueueing a JobWorkItem.
 */
package androidx.camera.camera2.internal.compat.workaround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.ActivityOptions;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkaroundHelpersTest {
    @Test
    public void colorComponentsFollowRgbOrder() {
        Color color = Color.valueOf(0.25f, 0.5f, 0.75f);
        // The zero delta demands an exact match; 0.25, 0.5 and 0.75 are exact in binary floating
        // point, so any swapped channel fails.
        assertEquals(0.25f, WorkaroundHelpers.getRed(color), 0f);
        assertEquals(0.5f, WorkaroundHelpers.getGreen(color), 0f);
        assertEquals(0.75f, WorkaroundHelpers.getBlue(color), 0f);
    }

    @Test
    public void launchDisplayIdIsSet() {
        ActivityOptions options = ActivityOptions.makeBasic();
        WorkaroundHelpers.setLaunchDisplayId(options, 3);
        assertEquals(3, options.getLaunchDisplayId());
    }

    @Test
    public void workItemIsEnqueuedForJob() {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Job id 7 ties this job to the getPendingJob lookup at the end.
        JobInfo job = new JobInfo.Builder(7, new ComponentName(context, "app.Job")).build();
        Intent intent = new Intent("work");
        JobWorkItem item = WorkaroundHelpers.createJobWorkItem(intent);
        WorkaroundHelpers.enqueueWork(scheduler, job, item);
        // The work item must hold the very Intent it was built from, and enqueueing must leave the
        // job pending in the scheduler.
        assertSame(intent, item.getIntent());
        assertNotNull(scheduler.getPendingJob(7));
    }
}

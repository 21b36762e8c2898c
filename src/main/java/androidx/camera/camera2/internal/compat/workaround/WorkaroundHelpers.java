/*
 * Static one-line wrappers over platform calls on Color, JobWorkItem, ActivityOptions and
 * JobScheduler, each passing its arguments straight through.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.app.ActivityOptions;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Color;

public abstract class WorkaroundHelpers {
    /**
     * getComponent reads by index in the color's own model. Index 0 is red only for RGB models,
     * and the same holds for indices 1 and 2 below.
     */
    public static float getRed(android.graphics.Color color) {
      return color.getComponent(0);
    }

    public static float getBlue(android.graphics.Color color) {
      return color.getComponent(2);
    }

    public static float getGreen(android.graphics.Color color) {
      return color.getComponent(1);
    }

    /**
     * The intent becomes the work item's payload, which enqueueWork below adds under the given
     * job.
     */
    public static JobWorkItem createJobWorkItem(Intent intent) {
      return new JobWorkItem(intent);
    }

    public static void setLaunchDisplayId(ActivityOptions options, int displayId) {
      options.setLaunchDisplayId(displayId);
    }

    public static void enqueueWork(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem item) {
      jobScheduler.enqueue(jobInfo, item);
    }
}

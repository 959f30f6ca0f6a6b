/*
 * Passes the action of a received broadcast on to background work. On Android O and later it
 * schedules BootJobService through JobScheduler, and on older releases it starts BootService
 * directly. Both paths put the action under the "action" key, which BootJobService reads back from
 * its job extras.
 */
package com.brivilia.solberex.notifications;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName serviceName = new ComponentName(context, BootJobService.class);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("action", intent.getAction());
            // Because the job id is fixed at 1, a new schedule call replaces any pending job with
            // the same id instead of queueing a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1, serviceName);
            builder.setExtras(bundle);
            // A job must have at least one constraint to build; the deadline supplies it and makes
            // the job run within 5000 ms.
            builder.setOverrideDeadline(5000L);
            JobInfo jobInfo = builder.build();
            jobScheduler.schedule(jobInfo);
        } else {
            Intent serviceLauncher = new Intent(context, BootService.class);
            serviceLauncher.putExtra("action", intent.getAction());
            context.startService(serviceLauncher);
        }
    }
}

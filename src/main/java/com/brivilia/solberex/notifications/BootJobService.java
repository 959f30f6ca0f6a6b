/*
 * Job that forwards the string stored under "action" in its extras to IntentHandler.handleAction.
 * Without that extra it returns false, telling JobScheduler that no work is pending.
 */
package com.brivilia.solberex.notifications;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import actions.IntentHandler;

@TargetApi(Build.VERSION_CODES.O)
public class BootJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        final String action = params.getExtras().getString("action");
        if (action != null) {
            IntentHandler.handleAction(this, action);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job if it is stopped early.
        return true;
    }
}

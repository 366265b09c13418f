// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the keep-alive job does nothing.
package com.yy.pushsvc.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class KeepLiveJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) { return false; }

    @Override
    public boolean onStopJob(JobParameters params) { return false; }
}

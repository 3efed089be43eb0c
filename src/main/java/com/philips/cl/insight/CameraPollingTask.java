/*
 * Background loop that, once a minute, starts a connection attempt for each camera whose
 * cameraState is 4 or 2, first over the shared AppSession.cameraNodes list and then over
 * AppSession.deviceList. Each Camera keeps its attempt in backgroundConnectionTask, and a new
 * MakeBackgroundConnectionTask is created and executed only when that field is null or the
 * previous task has FINISHED, so a pending or running attempt is never doubled. The loop runs
 * until cancel() is called. The public paused flag and having no active network (-1) skip both
 * passes but keep the loop alive.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.logging.CrashLogger;

public class CameraPollingTask extends AsyncTask<Integer, Void, Integer>
{
    final CameraListActivity activity;
    public boolean paused = false;
    
    public CameraPollingTask( CameraListActivity clactivity )
    {
        activity = clactivity;
    }
    
    protected Integer doInBackground(final Integer... params)
    {
        // Runs at minimum priority; the thread mostly sleeps and only launches other tasks.
        Thread.currentThread().setPriority( Thread.MIN_PRIORITY );

        while ( !isCancelled() )
        {
            // All guards are evaluated again each cycle: paused, cancelled, no active network
            // (getActiveNetworkType returns -1), or a null or empty cameraNodes list skip this
            // pass but still reach the cancel check and sleep below.
            if ( paused == false && isCancelled() == false && AppConfig.getActiveNetworkType( activity.getApplicationContext() ) != -1 && ( AppSession.cameraNodes != null ) && ( AppSession.cameraNodes.size() > 0 ) )
            {
                // Any exception thrown while iterating ends this pass silently; cameras not yet
                // visited wait for the next cycle.
                try
                {
                    for ( Camera currentCamera : AppSession.cameraNodes )
                    {
                        // Only cameras in state 4 or 2 get a new connection attempt.
                        if (currentCamera.cameraState == 4 ||
                            currentCamera.cameraState == 2 )
                        {
                        }
                        else
                        {
                            continue;
                        }

                        // Checked per camera so pausing or cancelling mid-pass stops further
                        // launches; continue rather than break just lets the remaining cameras be
                        // skipped.
                        if ( paused == true || isCancelled() == true )
                        {
                            continue;
                        }

                        // A camera with no task yet gets its first attempt here.
                        if ( currentCamera.backgroundConnectionTask == null )
                        {
                            currentCamera.backgroundConnectionTask = new MakeBackgroundConnectionTask( activity, currentCamera.yoicsDevAddr);
                            CrashLogger.logDebug( InsightActivity.TAG , "10848", " start MakeBackgroundConnectionTask execute");
                            currentCamera.backgroundConnectionTask.execute();
                        }
                        else
                        {
                            // A PENDING or RUNNING task is left alone and only a FINISHED one is
                            // replaced; for example, an attempt that gave up after its 30 s poll
                            // gets a fresh one on the next one-minute cycle.
                            if ( currentCamera == null || currentCamera.backgroundConnectionTask == null || currentCamera.backgroundConnectionTask.getStatus() == AsyncTask.Status.FINISHED )
                            {
                                currentCamera.backgroundConnectionTask = new MakeBackgroundConnectionTask( activity, currentCamera.yoicsDevAddr);
                                CrashLogger.logDebug( InsightActivity.TAG , "10848", " start MakeBackgroundConnectionTask execute");
                                currentCamera.backgroundConnectionTask.execute();
                            }
                        }
                    }
                }
                catch ( Exception exc )
                {

                }
            }
            
            // Checked between the passes so a cancel during the first pass does not start the
            // second.
            if ( isCancelled() == true )
            {
                break;
            }

            // Same guards as the first pass, applied to deviceList.
            if ( paused == false && isCancelled() == false && AppConfig.getActiveNetworkType( activity.getApplicationContext() ) != -1 && ( AppSession.deviceList != null ) && ( AppSession.deviceList.size() > 0 ) )
            {
                try
                {
                    for ( Camera currentSomething : AppSession.deviceList )
                    {
                        // Only devices in state 4 or 2 get a new connection attempt.
                        if (currentSomething.cameraState == 4 ||
                            currentSomething.cameraState == 2 )
                        {
                        }
                        else
                        {
                            continue;
                        }

                        if ( paused == true || isCancelled() == true )
                        {
                            continue;
                        }

                        // Null and FINISHED are tested together here, with the same effect as the
                        // two branches of the first pass.
                        if ( currentSomething.backgroundConnectionTask == null || currentSomething.backgroundConnectionTask.getStatus() == AsyncTask.Status.FINISHED )
                        {
                            currentSomething.backgroundConnectionTask = new MakeBackgroundConnectionTask( activity, currentSomething.yoicsDevAddr );
                            CrashLogger.logDebug( InsightActivity.TAG , "10848", " start MakeBackgroundConnectionTask execute22222");
                            currentSomething.backgroundConnectionTask.execute();
                        }
                    }
                }
                catch ( Exception exc )
                {

                }
            }
            
            if ( isCancelled() == true )
            {
                break;
            }
            
            try
            {
                // Sleeps one minute between cycles. cancel(true) interrupts the sleep, the
                // exception is swallowed, and the while condition then sees isCancelled and exits.
                Thread.sleep( 60000 );
            }
            catch ( InterruptedException exc )
            {
            }
        }
        
        // The result is always 0 and carries no information.
        return 0;
    }
}

/*
 * Routing activity that shows no layout and finishes in onCreate after deciding where to send the
 * user. When it is reopened from recents while its app's front task already has more than one
 * running activity, it just closes. Otherwise it clears the stored notification data. It then
 * starts the welcome screen if the background service or session state is not ready, or the
 * camera-list tab host with a "newnot" flag if it is. onCreateDialog builds a non-cancelable wait
 * dialog for the fetching-events id.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import com.philips.cl.custom.CustomWaitDialog;

public class NotificationSelectionActivity extends Activity
{
    private SharedPreferencesUtility preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean isFromHomeScreen = true;

        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a relaunch from recents. In that case
        // isFromHomeScreen becomes false, so the welcome screen gets no "newnot" extra.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        {

            ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks(1) returns only the front task. A numRunning above 1 with one of
            // this package's activities on top means the existing stack is kept and this activity
            // simply finishes.
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);

            ActivityManager.RunningTaskInfo info = taskList.get(0);

            if (info.topActivity.getClassName().contains("com.philips.cl.insight"))
            {
                if (info.numRunning > 1)
                {
                    finish();
                    return;
                }
            }

            isFromHomeScreen = false;
        }

        preferences = new SharedPreferencesUtility(this);
        // Resets saved notification data to an empty string and 0 before routing.
        preferences.setNotificationData("", 0);



        // If any of the three checks fails (service stopped, no login data, no notification API
        // manager), the app goes back through the welcome screen instead of straight to the camera
        // list.
        if (!AppConfig.isServiceRunning(getApplicationContext()) || AppSession.loginData == null || AppSession.notificationApiManager == null)
        {

            Intent welcomeIntent = new Intent(this, WelcomeScreenActivity.class);

            if (isFromHomeScreen)
            {
                welcomeIntent.putExtra("newnot", true);
            }

            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a new one on top.
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(welcomeIntent);
            finish();

        }
        else
        {

            // Releases the live-stream screen's resources before switching to the list. Any
            // exception is swallowed so routing still goes ahead.
            if (LiveStreamingActivity.instance != null)
            {

                try
                {

                    LiveStreamingActivity.instance.releaseResources();

                }
                catch (Exception e)
                {
                }

            }

            Intent intent = new Intent(this, CamlistTabHostActivity.class);
            intent.putExtra("newnot", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);
            finish();

        }
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);

        // Only the fetching-events id builds a dialog; any other id returns null.
        switch (id)
        {

            case R.string.fetching_events:
                builder.setMessage(getString(R.string.fetching_events));
                dialog = builder.create();
                dialog.setCancelable(false);

                break;


        }

        return dialog;
    }

}

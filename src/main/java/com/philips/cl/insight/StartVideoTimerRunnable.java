/*
 * Runs on the UI thread for InitVideoTask. It creates and starts StartVideoTimerTask and stores it
 * where PauseStreamThread can cancel it.
 */
package com.philips.cl.insight;

class StartVideoTimerRunnable implements Runnable {

    final InitVideoTask task;

    StartVideoTimerRunnable(final InitVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.videoLoadingTask = new StartVideoTimerTask(task.activity);
        task.activity.videoLoadingTask.execute();
    }
}

/*
 * Publishes progress code 1 through InitVideoTask, whose progress handler then shows the video
 * surface.
 */
package com.philips.cl.insight;

class InitVideoProgressRunnable implements Runnable {

    final InitVideoTask task;

    InitVideoProgressRunnable(final InitVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.postProgress(1);
    }
}

package com.philips.cl.insight;

/**
 * Sends the stored index to micStatusHandler as the "what" code of an empty message.
 */
class SendMessageRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final int index;

    SendMessageRunnable(LiveStreamingActivity context, int position)
    {
        super();
        activity = context;
        index = position;
    }

    public void run()
    {
        activity.micStatusHandler.sendEmptyMessage(index);
    }
}

package com.philips.cl.insight;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final ConnectivityAndTimeoutHandler handler;
    TimeoutTask(ConnectivityAndTimeoutHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() { // The delay has expired, so we send the command timeout (message 10) to the UI
        // timedOut is cleared before message 10 is posted.
        handler.timedOut = false;
        AppSession.uiHandler.sendEmptyMessage(10);
    }
}

/*
 * Shows the crash toast from its own thread.
 */
package com.philips.cl.insight.logging;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

    final CrashLogger crashLogger;

    CrashToastThread(final CrashLogger crashLogger) {
        super();
        this.crashLogger = crashLogger;
    }


    public void run() {
        // Toast needs a Looper on its thread; loop then keeps this thread alive so the toast is
        // displayed.
        Looper.prepare();
        Toast.makeText(crashLogger.context, "Sorry,application exception,will quit soon.", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}

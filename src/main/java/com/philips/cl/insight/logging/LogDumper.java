/*
 * Background thread that runs the logger's logcat command, reads its output line by line, and
 * appends each line belonging to this process to the crash logger's log file, prefixed with the
 * current time. It ends at the end of the output or when running is false, and on exit the finally
 * block always destroys the process and closes the reader.
 */
package com.philips.cl.insight.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

class LogDumper extends Thread {

    private Process process;
    private BufferedReader reader = null;
    private boolean running = true;
    final CrashLogger logger;


    public LogDumper(CrashLogger logger, String dir) {
        this.logger = logger;
    }

    public void run() {

        try {

            process = Runtime.getRuntime().exec(logger.logcatCommand);

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            Log.v(CrashLogger.TAG, "LogDumper thread start");

            while (running) {
                String line = null;
                line = reader.readLine();
                if (line == null || !running) {
                    Log.v(CrashLogger.TAG, "LogDumper thread finish log");
                    break;
                }
                if (line.length() == 0) {
                    continue;
                }

                // keep only lines belonging to this process
                if (!line.contains(String.valueOf(logger.pid))) {
                    continue;
                }

                String time = CrashLogger.currentTime();

                // The file is opened and closed for each line, so every line is on disk before the
                // next read.
                BufferedWriter buf = new BufferedWriter(new FileWriter(logger.logFile, true));
                try {
                    buf.append(time + " : " + line);
                    buf.newLine();
                }
                finally {
                    buf.close();
                }

            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {

            if (process != null) {
                process.destroy();
                process = null;
            }

            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                }
                catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

}

/*
 * Installs a process-wide crash handler that writes crash reports and device details to a dated
 * log file on external storage, then shuts the app down. getInstance creates the single instance,
 * and its init registers it as the default uncaught-exception handler, keeps the previous one,
 * works out the log path and prunes old files. When an uncaught exception arrives, handleException
 * shows a toast, collects device info into the shared map and appends the report; the thread then
 * waits three seconds and kills the process. LogDumper, started through startLogDump, appends this
 * process's logcat lines to the same file.
 */
package com.philips.cl.insight.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashLogger implements Thread.UncaughtExceptionHandler {

    static final String TAG = CrashLogger.class.getSimpleName();

    private static CrashLogger instance;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Filled by collectDeviceInfo2 and written as key=value lines into each crash report; HashMap
     * iteration means the line order is not fixed.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private String folderName = "ExampleCamApp";
    private String logFileName;
    private String logDir;

    private LogDumper logDumper = null;
    int pid;
    Context context;
    File logFile;
    String logcatCommand = "logcat *:v | grep \"(" + pid + ")\"";

    private CrashLogger(Context context) {
        super();
        init(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized CrashLogger getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogger(context);
        }
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(final Date date) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = mSimpleDateFormat.format(date);
        return dateStr;
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed. DateFormat.parse(String)
     * reads only the leading text, so trailing characters such as a file extension are ignored.
     */
    public static Date parseDate(String dateStr, SimpleDateFormat formatter) {
        Date date = null;

        try {
            date = formatter.parse(dateStr);

        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return date;

    }

    private void deleteOldLogs(int iDays) {
        Date date = null;

        // For iDays = 2 this is 2 * 86,400,000 = 172,800,000 ms, so the cutoff is this time of day
        // two days ago.
        long sDays = iDays * 24 * 60 * 60 * 1000L;

        long lTime = System.currentTimeMillis() - sDays;

        date = new Date(lTime);

        String filepath = logDir;
        File file = new File(filepath);
        File files[] = file.listFiles();

        if (files != null && files.length > 0) {
            for (File file1 : files) {

                // file names look like "log_yyyy-MM-dd.txt"
                String fileName = file1.getName().substring(4);

                Date time = parseDate(fileName, dateFormat);

                // Parsed names give midnight of their day, so with a two-day cutoff today's and
                // yesterday's files are kept and those from two or more days back are deleted;
                // names that do not parse yield null and are kept.
                if (time != null && time.getTime() <= date.getTime()) {
                    file1.delete();
                }

            }
        }

    }

    public static void logDebug(String TAG, String ID, String msg) {
        Log.v(TAG, "Examplecorp Debug:" + ID + " " + "-------------->" + msg);
    }

    @SuppressLint("SimpleDateFormat")
    public static String currentTime() {
        SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
        Date dt = new Date(System.currentTimeMillis());
        String hehe = currentTime.format(dt);
        return hehe;
    }

    /**
     * Builds a time header, one line per device-info entry, then the trace of ex and of each
     * cause, and appends it to logFile. Returns the file name when external storage is mounted,
     * even if the write failed, and null otherwise.
     */
    private String saveCrashInfo2File2(Throwable ex) {
        Log.v(TAG, "call saveCrashInfo2File()");
        StringBuffer sb = null;

        String crashTime = currentTime();
        sb = new StringBuffer();
        sb.append(crashTime + "--------------------------------------------------------" + "\r\n");

        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);

        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();

        sb.append(writer.toString());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Log.v("CommonUtil", "" + e);
                }
            }

            try {

                // Opened in append mode so reports and LogDumper lines build up in the same file.
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));

                buf.append(sb.toString());
                buf.newLine();
                buf.close();

            }
            catch (IOException e) {
                e.printStackTrace();
                Log.v("CommonUtil", "" + e);
            }

            Log.v(TAG, "call saveCrashInfo2File() finish");
            return logFileName;
        }
        return null;
    }

    public void startLogDump() {
        if (logDumper == null) {
            logDumper = new LogDumper(this, logDir);
        }
        logDumper.start();
    }

    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The toast thread starts first so its message can show during the three-second wait in
        // uncaughtException; device info is collected before the report is written because the
        // report reads deviceInfo.
        new CrashToastThread(this).start();
        collectDeviceInfo2(context);
        saveCrashInfo2File2(ex);
        ex.printStackTrace();
        return true;
    }

    public void init(Context context) {
        Log.v(TAG, "log----->init");
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        pid = android.os.Process.myPid();
        // The name is fixed here from the current date, so all output from this instance goes to
        // the file named for the day init ran.
        logFileName = "log_" + formatDate(new Date()) + ".txt";

        String storagePath = Environment.getExternalStorageDirectory() + File.separator + folderName;
        logDir = storagePath + File.separator + "log";
        File targetFile = new File(logDir);

        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        logFile = new File(logDir + File.separator + logFileName);
        deleteOldLogs(2);
    }

    public void collectDeviceInfo2(Context ctx) {
        Log.v(TAG, "call collectDeviceInfo()");

        try {

            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
                deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            String fieldName = field.getName();
            try {
                if (fieldName.equals("BRAND") || fieldName.equals("DEVICE") || fieldName.equals("MODEL") || fieldName.equals("FINGERPRINT") || fieldName.equals("SERIAL")) {
                    field.setAccessible(true);
                    // These Build fields are static, so the argument passed to get is ignored.
                    Object fieldValue = field.get("");
                    deviceInfo.put(fieldName, fieldValue.toString());
                }
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        // Delegates to the previous handler only when ex is null and such a handler exists; in
        // every other case the process is killed after a three-second pause so the toast can be
        // seen.
        if (!handleException(arg1) && defaultHandler != null) {
            defaultHandler.uncaughtException(arg0, arg1);
        }
        else {
            try {
                Thread.sleep(3000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(pid);
            System.exit(1);
        }
    }

}

/*
 * Finds the app's data and native-library directories through PackageManager and copies a bundled
 * asset into the data directory in 4 KB chunks. If the package lookup fails, it uses a
 * /data/data/<package> path instead.
 */
package com.philips.cl.telvinex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppPathUtils {
    public static String getDataDirectory(Context context) {
        String packageName = context.getPackageName();
        // This value is returned only if getPackageInfo throws NameNotFoundException, which is
        // swallowed.
        String dirname = "/data/data/" + packageName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            android.content.pm.ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            dirname = applicationInfo.dataDir;
        } catch (NameNotFoundException e) {
        }
        return dirname;
    }

    public static void copyAssetToFile(Context context, String copyassetfilename,
            String copytargetfilename) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(copyassetfilename);
            // The target is the data directory, then "/", then the given name, so "cfg.xml" lands
            // directly in that directory.
            File of = new File(getDataDirectory(context) + "/" + copytargetfilename);
            // createNewFile returns false if the file exists, and FileOutputStream then truncates
            // it, so an earlier copy is overwritten.
            of.createNewFile();
            out = new FileOutputStream(of);
            int len;
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, and only len bytes are written each pass, so a
            // short last chunk is not padded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            // IO failures are only printed, and the caller gets no result to check.
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the failure path; on success out is already closed.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Null is ignored, so streams that were never opened can be passed safely.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    public static String getNativeLibraryDirectory(Context context) {
        String packageName = context.getPackageName();
        String libDir = "/data/data/" + packageName + "/lib";

        // Below API level 10, the lib folder under dataDir is used; later levels read
        // nativeLibraryDir.
        if (Build.VERSION.SDK_INT < 10) {
            try {
                // before API 10, the library files are in the application data
                // dir
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                android.content.pm.ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                libDir = applicationInfo.dataDir + "/lib";
            } catch (NameNotFoundException e) {
            }
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                android.content.pm.ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                libDir = applicationInfo.nativeLibraryDir;
            } catch (NameNotFoundException e) {
            }
        }

        return libDir;
    }
}

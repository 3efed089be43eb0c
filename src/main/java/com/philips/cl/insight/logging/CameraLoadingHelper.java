/*
 * Fills the shared session alert list once from the API's device list, wrapping each non-null
 * result in the app's own device type.
 */
package com.philips.cl.insight.logging;

import com.philips.cl.insight.AppSession;

import java.util.ArrayList;
import java.util.List;

import net.garnenix.data.DeviceData;

public class CameraLoadingHelper {

    public static void loadCameraDeviceList2() {
        CrashLogger.logDebug("CameraLoadingHelper", "12284", "loadCameraDeviceList()");

        // The list is created before querying, so if both attempts come back null or empty it
        // stays empty rather than null, and later calls do not query again.
        if (AppSession.alertList == null) {
            AppSession.alertList = new ArrayList<>();

            // query the device list up to two times until a non-empty result arrives
            int count = 2;
            while (count > 0) {
                List<DeviceData> deviceList = AppSession.apiManager.getDevices(true, false, "all");

                CrashLogger.logDebug("CameraLoadingHelper", "12284", "Globals.yoicsApiMgr.getDevices");

                if (deviceList != null && deviceList.size() > 0) {

                    CrashLogger.logDebug("CameraLoadingHelper", "12284", "Globals.yoicsApiMgr.getDevices size : " + deviceList.size());

                    for (final DeviceData item : deviceList) {
                        if (item != null && AppSession.alertList != null) {
                            AppSession.alertList.add(new com.philips.cl.insight.foundationclasses.DeviceData(item));
                        }
                    }

                    // Stops after the first non-empty answer, so at most two requests are made.
                    break;
                }
                count--;
            }
        }

    }
}

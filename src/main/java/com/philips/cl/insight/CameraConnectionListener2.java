/*
 * Receives connect and disconnect notifications from the connection manager that MakeConnectTask
 * creates, and only writes them to the verbose log under MakeConnectTask's tag; the timeout
 * reported on connect is logged but not acted on.
 */
package com.philips.cl.insight;

import android.util.Log;

import net.garnenix.service.ConnectionManager;
import net.garnenix.service.ConnectionNotificationInterface;

class CameraConnectionListener2 implements ConnectionNotificationInterface {

    final MakeConnectTask owner;

    CameraConnectionListener2(MakeConnectTask task) {
        owner = task;
    }

    @Override
    public void Disconnected(String id, ConnectionManager.DISCONNECT_REASONS reason) {
        AppConfig.logMessage(MakeConnectTask.TAG, Log.VERBOSE, "Camera disconnected " + id);
    }

    @Override
    public void Connected(String id, String address, int timeout) {
        AppConfig.logMessage(MakeConnectTask.TAG, Log.VERBOSE, "Camera connected " + id + ", connection will last for " + timeout);
    }
}

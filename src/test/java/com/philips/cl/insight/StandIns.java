package com.philips.cl.insight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.DropboxServer;
import stubs.FirmwareServer;
import stubs.NotificationServer;
import stubs.RemoteAccessServer;

/**
 * Test support: starts the stand-in servers of stubs/ on free loopback ports, points AppConfig's
 * address settings at them, and waits for the app's background work while running the main looper.
 */
public final class StandIns {

	public final RemoteAccessServer remote = new RemoteAccessServer();
	public final NotificationServer notification = new NotificationServer();
	public final FirmwareServer firmware = new FirmwareServer();
	public final DropboxServer dropbox = new DropboxServer();

	/** Starts all four servers on free ports and points the app at them. */
	public static StandIns start() throws Exception {
		StandIns s = new StandIns();
		s.remote.start("127.0.0.1", 0);
		s.notification.start("127.0.0.1", 0);
		s.firmware.start("127.0.0.1", 0);
		s.dropbox.start("127.0.0.1", 0);
		AppConfig.apiBaseUrl = "127.0.0.1:" + s.remote.port() + "/";
		AppConfig.webviewBaseUrl = "http://127.0.0.1:" + s.remote.port() + "/web/";
		AppConfig.notificationBaseUrl = "127.0.0.1:" + s.notification.port() + "/";
		AppConfig.firmwareBaseUrl = "http://127.0.0.1:" + s.firmware.getPort() + "/";
		AppConfig.dropboxApiBaseUrl = "http://127.0.0.1:" + s.dropbox.getPort() + "/";
		AppConfig.dropboxWebBaseUrl = AppConfig.dropboxApiBaseUrl;
		// A fresh process: no settings fetch of an earlier test counts as running.
		InsightSettingsManager.getInstance().stopAllMonitors();
		return s;
	}

	public void stop() {
		remote.stop();
		notification.stop();
		firmware.stop();
		dropbox.stop();
	}

	/** Runs the main looper (and its due delayed work) until the condition holds; false on timeout. */
	public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return Boolean.TRUE.equals(condition.call());
	}
}

package com.philips.cl.insight;

/**
 * State of the camera's remote-access daemon (GET /services/yoics/status), filled by
 * ServicesRequest.getServicesStatus; ydaemonState 5 means ready.
 */
public class DaemonStatus {
	public String serverStatus;
	public String peerStatus;
	public String currentState;
	public int ydaemonState;
	public boolean ydaemonInitialized;
}

/*
 * Stand-in for the video player SDK (a renderer no registry serves): the analytics filter the app
 * builds; the stand-in sends no analytics, so the limits are not kept.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPAnalyticsFilter {

	public VOOSMPAnalyticsFilter(int lastTime, int sourceTime, int codecTime, int renderTime, int jitterTime) {
	}
}

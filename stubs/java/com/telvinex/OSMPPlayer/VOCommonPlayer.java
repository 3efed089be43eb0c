/*
 * Stand-in for the video player SDK (a renderer no registry serves): the player interface, with only
 * the calls the app makes. VOCommonPlayerImpl is the stand-in implementation.
 */
package com.telvinex.OSMPPlayer;

import android.view.SurfaceView;
import android.widget.TextView;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;

public interface VOCommonPlayer {

	VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param);

	VO_OSMP_RETURN_CODE setView(SurfaceView view);

	VO_OSMP_RETURN_CODE setViewSize(int width, int height);

	VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

	VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);

	VO_OSMP_RETURN_CODE setLicenseContent(byte[] content);

	VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE type);

	VO_OSMP_RETURN_CODE setHTTPVerificationInfo(VOOSMPVerificationInfo info);

	VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param);

	VO_OSMP_RETURN_CODE start();

	VO_OSMP_RETURN_CODE stop();

	VO_OSMP_RETURN_CODE close();

	VO_OSMP_RETURN_CODE destroy();

	VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ratio);

	VO_OSMP_RETURN_CODE setVolume(float volume);

	Object getAudioProperty(int index);

	VO_OSMP_RETURN_CODE enableAnalytics(int cacheTime);

	VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter);

	VO_OSMP_RETURN_CODE previewSubtitle(String sample, TextView view);
}

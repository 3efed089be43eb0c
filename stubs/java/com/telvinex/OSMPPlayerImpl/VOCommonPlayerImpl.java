/*
 * Stand-in for the video player SDK (a renderer no registry serves). It decodes and draws nothing: it
 * keeps the surface, URL and credentials it is given (url, verificationInfo) and reports on the main
 * thread the events a real player sends: an asynchronous open reports OPEN_FINISHED with result 0,
 * start reports the video size and the first rendered frame. Stop, close and destroy drop events not
 * yet delivered.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

public class VOCommonPlayerImpl implements VOCommonPlayer {

	/** Size of the frames this stand-in reports (16:9). */
	static final int FRAME_WIDTH = 640;
	static final int FRAME_HEIGHT = 360;

	/** Last URL handed to open. */
	public String url;
	/** Credentials handed to setHTTPVerificationInfo. */
	public VOOSMPVerificationInfo verificationInfo;
	/** Last volume set (1 = full, 0 = muted). */
	public float volume = 1.0f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private VOCommonPlayerListener listener;
	private SurfaceView view;
	private boolean opened;

	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setView(SurfaceView view) {
		this.view = view;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
		this.listener = listener;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setLicenseContent(byte[] content) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE type) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setHTTPVerificationInfo(VOOSMPVerificationInfo info) {
		this.verificationInfo = info;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
		this.url = url;
		opened = true;
		post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue(), 0);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE start() {
		if (opened) {
			post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED, FRAME_WIDTH, FRAME_HEIGHT);
			post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE stop() {
		handler.removeCallbacksAndMessages(null);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE close() {
		opened = false;
		handler.removeCallbacksAndMessages(null);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE destroy() {
		opened = false;
		listener = null;
		view = null;
		handler.removeCallbacksAndMessages(null);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ratio) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE setVolume(float volume) {
		this.volume = volume;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** The stand-in has no audio track, so there is no property to report. */
	public Object getAudioProperty(int index) {
		return null;
	}

	public VO_OSMP_RETURN_CODE enableAnalytics(int cacheTime) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** Shows the sample text as the subtitle preview. */
	public VO_OSMP_RETURN_CODE previewSubtitle(String sample, TextView view) {
		view.setText(sample);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	private void post(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onVOEvent(id, param1, param2, null);
				}
			}
		});
	}
}

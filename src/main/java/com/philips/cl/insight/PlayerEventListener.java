/*
 * Turns player engine events into screen and session state. The switch on the event ID hands
 * nearly every event to playerEventHandler, and a few events also change the UI. OPEN_FINISHED
 * starts the player. VIDEO_SIZE_CHANGED marks the stream live, shows the surface and takes the
 * wake lock. PLAY_COMPLETE and the error group undo that: they show the error and replay layouts,
 * release the wake lock, start a ConnectionLostTask and then either restart streaming or show a
 * timed lost-connection dialog. The stop timer is cancelled, and its field set to null, on render
 * start, size change, completion and errors.
 */
package com.philips.cl.insight;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

/**
 * Routes player callbacks to the activity's UI and state fields, and forwards most events to
 * playerEventHandler with a null object. Every event is acknowledged with VO_OSMP_ERR_NONE.
 */
class PlayerEventListener implements VOCommonPlayerListener {

	final LiveStreamingActivity activity;

	PlayerEventListener(LiveStreamingActivity activity) {

		this.activity = activity;
	}

	/**
	 * nParam1 and nParam2 go unchanged to invokeRequest. pObj is always replaced by null there,
	 * and it is read only by the two language log calls.
	 */
	@Override
	public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1,
			int nParam2, Object pObj) {
		switch (nID) {
		case VO_OSMP_SRC_CB_OPEN_FINISHED:
			// For an open result, nParam1 holds the return code, and only ERR_NONE starts the
			// player; any other code is just forwarded.
			if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {

				activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
				VO_OSMP_RETURN_CODE rc = AppSession.voPlayer.start();
				// The return code of start() is passed to setOption under the "Player start"
				// label, and the method returns ERR_NONE on either path.
				if (activity.playerEventHandler.setOption("Player start", rc.getValue()) == 1) {
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
				}
			} else {
				activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			}
			break;
		case VO_OSMP_CB_VIDEO_RENDER_START:
			// First rendered frame. The connecting overlay is hidden only once VIDEO_SIZE_CHANGED
			// has set isStreaming.
			activity.loadingProgress.setVisibility(View.INVISIBLE);

			if (activity.isStreaming) {

				activity.jpegImage.setVisibility(View.INVISIBLE);
			}

			activity.enableControls();
			Log.d("DEBUG", "VOME_EVENT_VIDEO_STARTPLAY");
			activity.isVoPlaying = true;
			// Setting the field to null after cancelling keeps stopTimer from still referring to
			// the cancelled timer; the same pair recurs in the size-change, completion and error
			// branches.
			activity.cancelTimer(activity.stopTimer);
			activity.stopTimer = null;

			activity.signalBarsEnabled = true;
			activity.isReadyToPlay = true;
			CrashLogger
					.logDebug("@@@VOCommonPlayerListener",
							"12235",
							" Establishing connection count time============VOME_EVENT_VIDEO_STARTPLAY"
									+ (System.currentTimeMillis() - activity.connectStartTime));
			// Resetting connectStartTime makes the next logged interval count from this event; the
			// logged number is the milliseconds elapsed since the previous reset.
			activity.connectStartTime = System.currentTimeMillis();
			break;
		case VO_OSMP_CB_PLAY_COMPLETE:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);

			// While isStopping is true, a completion is only forwarded: no error UI, no restart,
			// no dialog and no wake lock release.
			if (!activity.isStopping) {

				activity.loadingProgress.setVisibility(View.INVISIBLE);
				if (!activity.isSignalIconLocked) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_error_live);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_error_live);
				}
				activity.errorLayout.setVisibility(View.VISIBLE);
				activity.replayLayout.setVisibility(View.VISIBLE);
				// Restart happens only when autoRestart and AppSession.isLoggedOut are both true;
				// otherwise the timed lost-connection dialog is shown and isVoPlaying is left as
				// it was.
				if (activity.autoRestart && AppSession.isLoggedOut) {
					activity.restartStreaming();
				} else {
					DebugLog.info("DUMPING LOST CONNECTION 4");
					activity.showTimedDialog("",
							activity.getString(R.string.string_connection_lost_streaming));
				}
				activity.isStreaming = false;
				activity.recordLayout.setEnabled(false);
				new ConnectionLostTask(activity).execute();
				activity.cancelTimer(activity.stopTimer);
				activity.stopTimer = null;
				activity.signalBarsEnabled = true;
				// The wake lock is released only if it is held, because it is taken only on
				// VIDEO_SIZE_CHANGED and may never have been acquired.
				if (activity.wakeLock.isHeld()) {
					activity.wakeLock.release();
				}
				Log.d("DEBUG", "VOME_EVENT_PLAY_COMPLETE");
				CrashLogger
						.logDebug("@@@VOCommonPlayerListener",
								"12235",
								" Establishing connection count time============VOME_EVENT_PLAY_COMPLETE"
										+ (System.currentTimeMillis() - activity.connectStartTime));
				activity.connectStartTime = System.currentTimeMillis();
			}

			break;
		case VO_OSMP_CB_VIDEO_SIZE_CHANGED:

			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			// The wake lock is acquired on every size change, and the screen switches from the
			// loading and JPEG overlays to the live surface.
			activity.wakeLock.acquire();
			activity.cancelTimer(activity.stopTimer);
			activity.stopTimer = null;
			activity.signalBarsEnabled = true;
			activity.errorLayout.setVisibility(View.INVISIBLE);
			activity.surfaceView.setVisibility(View.VISIBLE);
			activity.replayLayout.setVisibility(View.INVISIBLE);
			activity.loadingProgress.setVisibility(View.INVISIBLE);
			activity.jpegImage.setVisibility(View.INVISIBLE);
			// isStreaming is set here, which lets the render-start branch hide jpegImage and lets
			// the buffering and signal handlers update icons.
			activity.isStreaming = true;
			activity.onVideoSizeChanged(AppSession.voPlayer, nParam1, nParam2);
			// Once the video dimensions are applied, orientation goes back to following the
			// sensor.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			Log.d("DEBUG", "VOME_EVENT_VIDEOSIZE_CHANGE");
			break;
		// All these failure IDs share one path. Unlike PLAY_COMPLETE, it ignores isStopping,
		// always calls disableControls and clears isVoPlaying when it does not restart.
		case VO_OSMP_CB_ERROR:
		case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
		case VO_OSMP_SRC_CB_DRM_FAIL:
		case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
		case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
		case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
		case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
		case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
		case VO_OSMP_SRC_CB_CONNECTION_LOSS:
		case VO_OSMP_CB_LICENSE_FAIL:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			activity.loadingProgress.setVisibility(View.INVISIBLE);
			if (!activity.isSignalIconLocked) {
				activity.bitrateImage
						.setImageResource(R.drawable.conn_signal_error_live);
				activity.bitrateLandscapeImage
						.setImageResource(R.drawable.conn_signal_error_live);
			}
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.replayLayout.setVisibility(View.VISIBLE);
			if (activity.autoRestart && AppSession.isLoggedOut) {
				activity.restartStreaming();
			} else {
				activity.isVoPlaying = false;
				DebugLog.info("DUMPING LOST CONNECTION 3");
				activity.showTimedDialog("",
						activity.getString(R.string.string_connection_lost_streaming));
			}
			activity.isStreaming = false;
			activity.recordLayout.setEnabled(false);
			activity.disableControls();
			new ConnectionLostTask(activity).execute();
			activity.cancelTimer(activity.stopTimer);
			activity.stopTimer = null;
			activity.signalBarsEnabled = true;
			if (activity.wakeLock.isHeld()) {
				activity.wakeLock.release();
			}
			Log.d("DEBUG", "Player Engine Error");
			break;
		case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		// nParam1 is read as a percentage and icons change only while playing and isSignalIconLocked
		// is false. Bands: 86 and up best, 75-85 good, 50-74 unstable, 25-49 weak, anything else
		// bad, negatives included. For example, 80 shows good. The same bands are used in
		// SignalStrengthHandler.
		case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			if (!activity.isSignalIconLocked && activity.isStreaming) {
				if (nParam1 >= 86) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_best);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_best);
				} else if (nParam1 >= 75 && nParam1 <= 85) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_good);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_good);
				} else if (nParam1 >= 50 && nParam1 <= 74) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_unstable);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_unstable);
				} else if (nParam1 >= 25 && nParam1 <= 49) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_weak);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_weak);
				} else {
					activity.bitrateImage.setImageResource(R.drawable.conn_signal_bad);
					activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_bad);
				}
				Log.d("DEBUG", "VOME_EVENT_BUFFERING_UPDATE");
			}
			break;

		// Connection, download status and seek events are only forwarded, with no local state
		// change.
		case VO_OSMP_SRC_CB_CONNECTING:
		case VO_OSMP_SRC_CB_CONNECTION_FINISHED:
		case VO_OSMP_SRC_CB_DOWNLOAD_STATUS:
		case VO_OSMP_CB_SEEK_COMPLETE:

		case VO_OSMP_SRC_CB_SEEK_COMPLETE:

			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);

			break;

		case VO_OSMP_CB_DEBLOCK:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		// No break here: a video stop-buffer event logs and then falls into the audio stop-buffer
		// handling, which clears isVoPlaying and enables the signal bars.
		case VO_OSMP_CB_VIDEO_STOP_BUFFER:
			Log.d("112234", "VO_OSMP_CB_VIDEO_STOP_BUFFER");
		case VO_OSMP_CB_AUDIO_STOP_BUFFER:
			Log.d("332211",
					"reStreamingMakeConnectTask VO_OSMP_CB_VIDEO_STOP_BUFFER end");
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			Log.d("DEBUG", "VOME_EVENT_VIDEO_STOPPLAY");
			activity.signalBarsEnabled = true;
			activity.isVoPlaying = false;

			break;
		// Also falls through, so video and audio start-buffer events are both just forwarded after
		// logging.
		case VO_OSMP_CB_VIDEO_START_BUFFER:
			Log.d("112234", "VO_OSMP_CB_VIDEO_START_BUFFER");
		case VO_OSMP_CB_AUDIO_START_BUFFER:
			Log.d("332211",
					"reStreamingMakeConnectTask VO_OSMP_CB_VIDEO_START_BUFFER start");
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;

		case VO_OSMP_SRC_CB_BA_HAPPENED:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		case VO_OSMP_SRC_CB_PROGRAM_CHANGED:
		case VO_OSMP_SRC_CB_PROGRAM_RESET:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);

			AppSession.voPlayer.getAudioProperty(0);
			break;
		case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
		case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
		case VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		case VO_OSMP_SRC_CB_RTSP_ERROR:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			// The aspect ratio enum is rebuilt from nParam1 and kept on the activity.
			activity.aspectRatio = VO_OSMP_ASPECT_RATIO.valueOf(nParam1);
			break;
		case VO_OSMP_CB_CODEC_NOT_SUPPORT:
			// reported with a fixed event code
			activity.playerEventHandler.invokeRequest(-1979711487, nParam1,
					nParam2, null);
			break;
		case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
		case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);
			break;
		// This event is not forwarded; it only shows a short toast.
		case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
			Toast.makeText(activity.getApplicationContext(),
					"Network is not available now", Toast.LENGTH_SHORT).show();
			break;
		// The two preferred-language events are logged with pObj as the language and are not
		// forwarded.
		case VO_OSMP_SRC_CB_PREFERRED_AUDIO_LANGUAGE:
			voLog.d("@@@AppBehaviorManager",
					"[APP][EVENT]Received the preferred audio language, language is %s",
					pObj);
			break;
		case VO_OSMP_SRC_CB_PREFERRED_SUBTITLE_LANGUAGE:
			voLog.d("@@@AppBehaviorManager",
					"[APP][EVENT]Received the preferred subtitle language, language is %s",
					pObj);
			break;
		// Any ID not listed above is still forwarded, so new engine events reach
		// playerEventHandler without changes here.
		default:
			activity.playerEventHandler.invokeRequest(nID.getValue(), nParam1, nParam2, null);

			break;
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE onVOSyncEvent(
			VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj) {
		// Synchronous callbacks are not handled; each one is acknowledged at once.
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

}

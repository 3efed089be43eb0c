package com.philips.cl.insight;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Captures microphone audio while activity.isMicOn and sends it to camera.cameraIP. It
 * uses TCP when the address has a port and UDP otherwise.
 */
class AudioStreamRunnable implements Runnable {
	final LiveStreamingActivity activity;

	AudioStreamRunnable(LiveStreamingActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {

		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		AudioRecord audioRecord = activity.createAudioRecord();
		// 142 fits either packet: a 12 byte header plus up to 130 samples for UDP, or a 14 byte
		// header plus up to 128 for TCP. The payload takes cnt bytes, one per sample read.
		short[] buffer = new short[142];
		byte[] udpPkt = new byte[142];
		byte[] EMHeader = new byte[4];
		Socket clientSocket = null;
		DatagramSocket ds = null;

		try {
			// The talk-now status shows only when the mic is not muted. The finally block always
			// sends the stop status.
			if (!activity.isMicMuted) {
				activity.microStreamingStatusHandler.sendEmptyMessage(1);
			}
			InetAddress adr = null;
			int port = 0;
			int cnt = 0;
			OutputStream outputStream = null;
			boolean isUDP = true;
			boolean isFirstOutputStream = true;

			long firstSeqNum = 0;
			long firstTS = 0;
			// "host:port" streams over TCP, a bare host over UDP
			if (activity.camera != null && activity.camera.cameraIP != null
					&& activity.camera.cameraIP.contains(":")) {

				// The port is the text after the last colon and the host is the text before it.
				// For example, "host:1234" gives port 1234.
				port = Integer.parseInt(activity.camera.cameraIP.substring(
						activity.camera.cameraIP.lastIndexOf(":") + 1,
						activity.camera.cameraIP.length()));

				if (port > 0) {
					adr = InetAddress.getByName(activity.camera.cameraIP.substring(0,
							activity.camera.cameraIP.lastIndexOf(":")));
					port = Integer.parseInt(activity.camera.cameraIP.substring(
							activity.camera.cameraIP.lastIndexOf(":") + 1,
							activity.camera.cameraIP.length()));
					isUDP = false;
					try {
						// If the connect fails, isMicOn is cleared so the send loop never runs.
						clientSocket = new Socket(adr, port);
						Thread.sleep(1000);
					} catch (IOException e) {
						e.printStackTrace();
						activity.isMicOn = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			} else {
				adr = InetAddress.getByName(activity.camera.cameraIP);
				port = 2049;
				ds = new DatagramSocket();// for UDP packet transfer
			}

			while (activity.isMicOn) {

				if (isUDP) {
					cnt = audioRecord.read(buffer, 0, 130);
					if (cnt > 0) {
						activity.attenuateSamples(buffer, 0, cnt); // SAVE RAW PCM DATA
						// encode the samples behind the 12 byte header
						AudioConverter.convert(buffer, 12, udpPkt, cnt);

						if (!(cnt == 0)) {
							// The counter is 1 for the first packet. Only its low 16 bits are
							// sent: 300 gives bytes 0x01, 0x2C, and 65536 wraps to 0x00, 0x00.
							firstSeqNum += 1;

							// byte
							// 0: version
							// byte
							// 1: payload type
							udpPkt[0] = (byte) 0x80;
							udpPkt[1] = 0;

							// byte
							// 2-3: sequence number (16 bit)
							udpPkt[2] = (byte) ((firstSeqNum & 0xff00L) >> 8);
							udpPkt[3] = (byte) (firstSeqNum & 0xffL);

							// byte
							// 4-7: time stamp (32 bit)
							udpPkt[4] = (byte) ((firstSeqNum & ~0xffffffL) >> 24);
							// In this path the time stamp bytes are filled from the sequence
							// counter.
							udpPkt[5] = (byte) ((firstSeqNum & 0xff0000L) >> 16);
							udpPkt[6] = (byte) ((firstSeqNum & 0xff00L) >> 8);
							udpPkt[7] = (byte) (firstSeqNum & 0xffL);

							// byte
							// 8-11:
							// syncsource
							// identifier
							udpPkt[8] = 0;
							udpPkt[9] = 0;
							udpPkt[10] = 0;
							udpPkt[11] = 0;

							DatagramPacket ap = new DatagramPacket(udpPkt, cnt + 12,
									adr, port);
							ds.send(ap);
						}
					}

				} else {
					if (isFirstOutputStream) {
						// prepare stream header
						EMHeader[0] = 'M';
						EMHeader[1] = 'R';
						EMHeader[2] = 'T';
						EMHeader[3] = 'P';
						outputStream = clientSocket.getOutputStream();
						outputStream.write(EMHeader, 0, EMHeader.length);// write
																			// header
																			// once
																			// per
																			// stream
						isFirstOutputStream = false;
					}

					cnt = audioRecord.read(buffer, 0, 128);
					if (cnt > 0) {
						activity.attenuateSamples(buffer, 0, cnt); // SAVE RAW PCM DATA

						// encode the samples behind the 14 byte header
						AudioConverter.convert(buffer, 14, udpPkt, cnt);
						if (!(cnt == 0)) {
							// The sequence number wraps as in the UDP path. The length field is
							// little-endian and counts everything after its own two bytes, so cnt
							// + 12 of the cnt + 14 bytes written. For example, 128 samples give
							// 140, sent as bytes 0x8C, 0x00.
							firstSeqNum += 1;

							// byte
							// 0-1: length of packet (16 bit)
							udpPkt[0] = (byte) ((cnt + 12) & 0xFF);
							udpPkt[1] = (byte) (((cnt + 12) >> 8) & 0xFF);

							udpPkt[2] = (byte) 0x80;// version
							udpPkt[3] = (byte) 0x80;// payload
													// type

							// byte
							// 4-5: sequence number (16 bit)
							udpPkt[4] = (byte) ((firstSeqNum & 0xff00L) >> 8);
							udpPkt[5] = (byte) (firstSeqNum & 0xffL);

							// byte
							// 6-9: time stamp (32 bit)
							udpPkt[6] = (byte) ((firstTS & ~0xffffffL) >> 24);
							udpPkt[7] = (byte) ((firstTS & 0xff0000L) >> 16);
							udpPkt[8] = (byte) ((firstTS & 0xff00L) >> 8);
							udpPkt[9] = (byte) (firstTS & 0xffL);

							// byte
							// 10-13:
							// syncsource
							// identifier
							udpPkt[10] = 0;
							udpPkt[11] = 0;
							udpPkt[12] = 0;
							udpPkt[13] = 0;

							outputStream.write(udpPkt, 0, cnt + 14);
							// The time stamp advances by 64 per packet, whatever number of samples
							// was read.
							firstTS += 64;
						}
					} // //cnt>0
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.isMicOn = false;
		} finally {

			// Runs on every exit, including an IOException, so the mic status resets and the
			// recorder is released.
			activity.microStreamingStatusHandler.sendEmptyMessage(0);
			audioRecord.release();
			if (ds != null) {
				ds.close();
			}
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

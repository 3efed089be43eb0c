/*
 * Two streaming transport choices: RTSP/HLS or RTP over TCP.
 */
package com.philips.cl.insight;

public enum StreamingProtocol
{
    RTSP_HLS, RTP_OVER_TCP;
}

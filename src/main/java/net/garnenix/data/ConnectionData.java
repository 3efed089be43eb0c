package net.garnenix.data;

import java.util.Date;

/**
 * Plain holder filled by ConnectionDataHandler. Every getter except getURL() returns null until
 * its setter runs.
 */
public class ConnectionData
{
    private String deviceaddress;
    private String state;
    private Date   requested;
    private String server;

    private String url;

    private String streamScheme;
    private String streamURI;

    /**
     * Get device address after connection request is issued.
     */
    public String getDeviceAddress()
    {
        return deviceaddress;
    }

    /**
     * Get time of connection request.
     */
    public Date getRequestTime()
    {
        return requested;
    }

    /**
     * Get Proxy server address.
     */
    public String getServer()
    {
        return server;
    }

    /**
     * Get connection state.
     */
    public String getState()
    {
        return state;
    }

    /**
     * Scheme of the stream URI
     */
    public String getStreamScheme()
    {
        return streamScheme;
    }

    /**
     * Address to stream
     */
    public String getStreamURI()
    {
        return streamURI;
    }

    /**
     * Connection URL, or an empty string if none is set.
     */
    public String getURL()
    {
        return url != null ? url : "";
    }

    /**
     * Check if both stream scheme and stream URI are set.
     */
    public boolean isStreamer()
    {
        // Empty strings count as set; only null fails this check.
        return streamScheme != null && streamURI != null;
    }

    public void setDeviceAddress(String value)
    {
        this.deviceaddress = value;
    }

    public void setRequestTime(String value)
    {
        try {
            // Date.parse reads a string without a zone as local time. Null or unreadable text
            // throws, and the exception lands in the catch below.
            this.requested = new Date(Date.parse(value));
        } catch (Exception ex) {
            // Fall back to the current time if the value can't be parsed
            requested = new Date();
        }
    }

    public void setServer(String value)
    {
        this.server = value;
    }

    public void setState(String value)
    {
        this.state = value;
    }

    public void setStreamScheme(String value)
    {
        this.streamScheme = value;
    }

    public void setStreamURI(String value)
    {
        this.streamURI = value;
    }

    public void setURL(String value)
    {
        this.url = value;
    }
}

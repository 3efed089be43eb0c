/*
 * Describes one stream inside a StreamInfo using plain fields. Numbers start at zero and strings
 * at null until the setters fill them.
 */
package com.philips.cl.telvinex;

class StreamElement
{

    String name;
    int bitrate;
    int channelCount;
    int sampleRate;
    int frameRate;
    String language;

    /**
     * The owning StreamInfo is fixed at construction, but the constructor does not add this
     * element to it, so addStream must still be called.
     */
    final StreamInfo owner;

    StreamElement(StreamInfo streaminfo)
    {
        owner = streaminfo;
        name = null;
        bitrate = 0;
        channelCount = 0;
        sampleRate = 0;
        frameRate = 0;
        language = null;
    }

    String getName()
    {
        return name;
    }

    void setBitrate(int i)
    {
        bitrate = i;
    }

    void setName(String s)
    {
        name = s;
    }

    /**
     * Returns 0 when no bitrate was set.
     */
    int getBitrate()
    {
        return bitrate;
    }

    void setChannelCount(int i)
    {
        channelCount = i;
    }

    void setLanguage(String s)
    {
        language = s;
    }

    String getLanguage()
    {
        return language;
    }

    public void setSampleRate(int i)
    {
        sampleRate = i;
    }

    int getChannelCount()
    {
        return channelCount;
    }

    public void setFrameRate(int i)
    {
        frameRate = i;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public int getFrameRate()
    {
        return frameRate;
    }
}

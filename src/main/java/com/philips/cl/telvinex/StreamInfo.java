/*
 * PlaybackSettings extended with a title, an int kind, width and height, an optional parent
 * StreamInfo and an ordered list of StreamElements that are added and read by index.
 */
package com.philips.cl.telvinex;

import java.util.ArrayList;

public class StreamInfo extends PlaybackSettings
{

    private String title;
    private int kind;
    private ArrayList streams;
    private int width;
    private int height;
    private StreamInfo parent;

    /**
     * The constructor is package-private, so only code in this package creates instances.
     */
    StreamInfo()
    {
        title = null;
        kind = 0;
        streams = null;
        width = 0;
        height = 0;
        parent = null;
        streams = new ArrayList();
    }

    public void addStream(StreamElement streamelement)
    {
        streams.add(streamelement);
    }

    public StreamElement getStream(int i)
    {
        // Casts from the raw list, and i must be from 0 to getStreamCount()-1.
        return (StreamElement)streams.get(i);
    }

    public int getStreamCount()
    {
        return streams.size();
    }

    public String getTitle()
    {
        return title;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public StreamInfo getParent()
    {
        // Returns null until setParent is called.
        return parent;
    }

    public void setTitle(String s)
    {
        title = s;
    }

    public void setWidth(int i)
    {
        width = i;
    }

    public void setHeight(int i)
    {
        height = i;
    }

    public void setParent(StreamInfo streaminfo)
    {
        parent = streaminfo;
    }
}

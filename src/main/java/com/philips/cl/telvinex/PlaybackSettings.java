/*
 * Holds one playback option's descriptive fields and an untyped item list, read and written only
 * through plain getters and setters. StreamInfo, TrackSettings and DefaultSettings build on it.
 */
package com.philips.cl.telvinex;

import java.util.ArrayList;

public class PlaybackSettings
{
    private int type;
    private String name;
    private int flags;
    private long timestamp;
    private ArrayList items;
    private boolean enabled;
    private AppBehavior behavior;
    /** Value chosen for this option in appcfg.xml. */
    private int select;

    public PlaybackSettings()
    {
        timestamp = 0;
        enabled = false;
        type = 0;
        name = null;
        // Flags start with the low 16 bits all set, not with zero.
        flags = 0xffff;
        items = null;
        // behavior stays null until setBehavior is called, so getBehavior can return null.
        behavior = null;
        // The list is created here so addItem and getItem never meet a null list.
        items = new ArrayList();
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public AppBehavior getBehavior()
    {
        return behavior;
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to getItemCount()-1, and callers must
     * cast the returned Object.
     */
    public Object getItem(int i)
    {
        return items.get(i);
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getType()
    {
        return type;
    }

    public void addItem(Object obj)
    {
        items.add(obj);
    }

    public void setBehavior(AppBehavior appbehavior)
    {
        behavior = appbehavior;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setType(int i)
    {
        type = i;
    }

    public void setTimestamp(long l)
    {
        timestamp = l;
    }

    public void setFlags(int i)
    {
        flags = i;
    }

    public int getSelect()
    {
        return select;
    }

    public void setSelect(int i)
    {
        select = i;
    }

    public int getItemCount()
    {
        return items.size();
    }
}

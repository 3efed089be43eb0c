/*
 * Holds one track's duration and label, which start at 0 and null. It keeps the TrackSettings it
 * was created for but does not add itself to it.
 */
package com.philips.cl.telvinex;

class TrackEntry
{

    final TrackSettings owner;
    long duration;
    String label;

    TrackEntry(TrackSettings tracksettings)
    {
        owner = tracksettings;
        duration = 0;
        label = null;
    }

    long getDuration()
    {
        return duration;
    }

    void setDuration(long l)
    {
        duration = l;
    }

    void setLabel(String s)
    {
        label = s;
    }

    String getLabel()
    {
        return label;
    }
}

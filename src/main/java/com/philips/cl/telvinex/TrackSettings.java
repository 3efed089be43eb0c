/*
 * PlaybackSettings extended with separate ordered lists of video and audio TrackEntry objects,
 * each filled by its own add method and read by index.
 */
package com.philips.cl.telvinex;

import java.util.ArrayList;

public class TrackSettings extends PlaybackSettings
{


    private ArrayList videoTracks = null;
    private ArrayList audioTracks = null;

    public TrackSettings()
    {
        videoTracks = null;
        audioTracks = null;
        // Both lists are created here, so the add and get methods never meet a null list.
        videoTracks = new ArrayList();
        audioTracks = new ArrayList();


    }

    public void addVideoTrack(TrackEntry tracksettings_trackentry)
    {
        videoTracks.add(tracksettings_trackentry);
    }

    public TrackEntry getVideoTrack(int i)
    {
        // The index must be from 0 to getVideoTrackCount()-1; audio lookups are bounded by the
        // audio count instead.
        return (TrackEntry)videoTracks.get(i);
    }

    public void addAudioTrack(TrackEntry tracksettings_trackentry)
    {
        audioTracks.add(tracksettings_trackentry);
    }

    public TrackEntry getAudioTrack(int i)
    {
        return (TrackEntry)audioTracks.get(i);
    }

    public int getVideoTrackCount()
    {
        return videoTracks.size();
    }

    public int getAudioTrackCount()
    {
        return audioTracks.size();
    }
}

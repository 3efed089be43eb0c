/*
 * PlaybackSettings subclass that adds nothing, so it keeps the base defaults.
 */
package com.philips.cl.telvinex;

public class DefaultSettings extends PlaybackSettings
{


    public DefaultSettings()
    {
    }
}

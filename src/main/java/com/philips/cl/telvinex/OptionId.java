package com.philips.cl.telvinex;

/**
 * Ids of the player options in appcfg.xml; PlayerEventHandler.getSettings(id) returns the option
 * with this id, and its select is the value chosen for it.
 */
public enum OptionId {
    OPTION_COLORTYPE_ID(1),
    OPTION_VIDEORENDERTYPE_ID(2),
    OPTION_ENGINETYPE_ID(3),
    OPTION_AUDIODECODERTYPE_ID(4),
    OPTION_VIDEODECODERTYPE_ID(5),
    OPTION_PERFORMANCE_ID(6);

    private final int value;

    private OptionId(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}

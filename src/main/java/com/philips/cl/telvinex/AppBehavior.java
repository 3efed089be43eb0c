/*
 * Maps integer codes to app behaviors; fromValue searches the constants in order and falls back to
 * APP_BEHAVIOR_MAX, whose code is -1, when none matches.
 */
package com.philips.cl.telvinex;

public enum AppBehavior {
    APP_BEHAVIOR_CONTINUE_PLAY(0),
    APP_BEHAVIOR_STOP_PLAY(1),
    APP_BEHAVIOR_PAUSE_PLAY(2),
    APP_BEHAVIOR_SWITCH_ENGINE(3),
    APP_BEHAVIOR_MAX(-1);

    private int value = 0;

    public static AppBehavior fromValue(int n)
    {
        int i;
        // The loop has an empty body and stops at the first constant whose code equals n; for
        // example, n=2 stops at i=2, PAUSE_PLAY.
        for(i = 0; i < values().length && n != values()[i].getValue(); i++);
        AppBehavior appbehavior;
        if(i < values().length)
            appbehavior = values()[i];
        else
            appbehavior = APP_BEHAVIOR_MAX;
        return appbehavior;
    }

    public int getValue()
    {
        return value;
    }

    private AppBehavior(int value)
    {
        this.value = value;
    }


}

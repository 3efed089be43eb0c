/*
 * Lookup table from each RefreshState ordinal to a case number, filled once when the class loads.
 * By ordinal the array holds [2, 1, 3], because RELEASE_TO_REFRESH gets 1. A missing constant
 * leaves its slot 0.
 */
package com.philips.cl.insight;

class RefreshStateSwitchMap 
{
    static final int[] refreshStateCases = new int[RefreshState.values().length];

    static
    {
        try
        {
            refreshStateCases[RefreshState.RELEASE_TO_REFRESH.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            refreshStateCases[RefreshState.PULL_TO_REFRESH.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            refreshStateCases[RefreshState.REFRESHING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }

    RefreshStateSwitchMap()
    {
    }
}

/*
 * Lookup table from each EdgePosition ordinal to a case number from 1 to 9, filled once when the
 * class loads. The numbers follow the constants' names in alphabetical order, not their declared
 * order: BOTTOM (ordinal 4) gets 1 and NONE (ordinal 0) gets 5.
 */
package com.philips.cl.insight;

class PositionSwitchMap
{
    static final int[] edgePositionCases = new int[EdgePosition.values().length];

    static
    {
        // Each store has its own try. If a constant is missing from the EdgePosition loaded at run
        // time, the NoSuchFieldError affects only that slot, which stays 0 while the rest are
        // filled.
        try
        {
            edgePositionCases[EdgePosition.BOTTOM.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.LEFT.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.LEFT_BOTTOM.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.LEFT_TOP.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.NONE.ordinal()] = 5;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.RIGHT.ordinal()] = 6;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.RIGHT_BOTTOM.ordinal()] = 7;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.TOP.ordinal()] = 8;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            edgePositionCases[EdgePosition.TOP_RIGHT.ordinal()] = 9;
        }
        catch(NoSuchFieldError e) { }
    }

    PositionSwitchMap()
    {
    }
}

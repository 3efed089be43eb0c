/*
 * Nine edge positions: none, four sides and four two-side corners.
 */
package com.philips.cl.insight;

enum EdgePosition
{
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    LEFT_TOP,
    TOP_RIGHT,
    RIGHT_BOTTOM,
    LEFT_BOTTOM;

    private EdgePosition()
    {
    }
}

/*
 * Lists the two camera vendor kinds, MAXIM and PHILIPS.
 */
package com.philips.cl.insight;

public enum CameraVendor
{
    MAXIM, PHILIPS;
}

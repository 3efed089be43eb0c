/*
 * Holds one share change: target address, device address, and whether to add or remove.
 */
package com.philips.cl.insight;

class ShareRequest2 {

    String email;
    String account;
    boolean share;

    final YoicsDeviceSharingActivity activity;

    ShareRequest2(YoicsDeviceSharingActivity a) {
        activity = a;
    }
}

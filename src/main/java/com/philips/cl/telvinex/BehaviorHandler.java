/*
 * Callback that takes an AppBehavior and a string and answers with a player return code.
 */
package com.philips.cl.telvinex;

import com.telvinex.OSMPPlayer.VOOSMPType;

public interface BehaviorHandler {

    public abstract VOOSMPType.VO_OSMP_RETURN_CODE handleBehavior(AppBehavior appbehavior, String s);
}

package com.philips.cl.telvinex;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Player operations report their outcome through TelviNex return codes or ints for the caller to
 * check.
 */
public interface PlayerEventHandler {

    public abstract int setOption(String s, int i);

    public abstract StreamInfo getSettings(int i);

    public abstract VOOSMPType.VO_OSMP_RETURN_CODE applyBehavior(BehaviorHandler behaviorhandler);

    public abstract VOOSMPType.VO_OSMP_RETURN_CODE attachPlayer(VOCommonPlayer voplayer);

    public abstract VOOSMPType.VO_OSMP_RETURN_CODE setDataSource(String s);

    public abstract int invokeRequest(int i, int j, int k, Object obj);
}

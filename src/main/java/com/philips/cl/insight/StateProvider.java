/*
 * Base type whose subclasses report whether something is enabled, with an optional integer state
 * code.
 */
package com.philips.cl.insight;

public abstract class StateProvider
{
    public abstract boolean isEnabled();
    public Integer stateCode;
}

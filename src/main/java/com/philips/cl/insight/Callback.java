/*
 * Single-method hook that callers run with no arguments and no result.
 */
package com.philips.cl.insight;

public interface Callback {
	void invoke();
}

/*
 * Single-method listener interface that receives a Camera through onCameraChanged.
 */
package com.philips.cl.insight;

public interface CameraCallback {
	public void onCameraChanged(Camera camera);
}

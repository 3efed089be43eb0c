/*
 * Base activity whose resume runs BaseActivity's onResume and then compares the configured camera
 * brand.
 */
package com.philips.cl.insight;

public class BaseHockeyActivity extends BaseActivity{
    
    @Override
	protected void onResume() {
		super.onResume();
	
		if(AppConfig.brand == CameraVendor.PHILIPS) {
		}
	}
}

package com.philips.cl.insight;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

/**
 * Account plan upgrade screen: the upgrade button opens the purchase page for the logged-in
 * account in the browser, the close button leaves the screen.
 */
public class YocisUpgradeActivity extends InsightActivity
{
	private Button upgradeButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yocis_upgrade);

		upgradeButton = (Button) findViewById(R.id.btnUpgradeAccountLink);
		closeButton = (Button) findViewById(R.id.btnUpgradeAccountClose);

		upgradeButton.setOnClickListener(new UpgradeLinkClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}
}

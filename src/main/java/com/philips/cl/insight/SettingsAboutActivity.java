package com.philips.cl.insight;

import android.os.Bundle;
import android.widget.TableRow;

/**
 * About tab of the settings: one row opens the help screens, the other the legal screens.
 */
public class SettingsAboutActivity extends InsightActivity
{
	private TableRow helpRow;
	private TableRow legalRow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);

		helpRow = (TableRow) findViewById(R.id.tblrowAboutHelp);
		legalRow = (TableRow) findViewById(R.id.tblrowAboutLegal);

		helpRow.setOnClickListener(new AboutOpenAboutListener(this));
		legalRow.setOnClickListener(new AboutOpenLegalListener(this));
	}
}

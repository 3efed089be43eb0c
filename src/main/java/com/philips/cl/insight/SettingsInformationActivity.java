/*
 * Shows the app's version name, plus an information line in which text matching the website string
 * resource becomes a tappable link. All of it is set once in onCreate, and every back press
 * finishes the activity.
 */
package com.philips.cl.insight;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.TextView;

import java.util.regex.Pattern;

public class SettingsInformationActivity extends BaseYoicsStateSaverActivity
{				
    
	
    /**
     * Stays null if the package lookup fails; the label then reads "<version label> : null"
     * because of string concatenation.
     */
    private String versionName;
    
	private TextView infoView;
	private TextView appVersionView;
	private TextView titleView;
    
    void finishUnless(boolean success, String tag)
    {
        if(!success)
        {
            finish();
        }
    }
    
	@Override
	public void onBackPressed() 
	{
        finishUnless(false, null);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle)
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);
		setContentView(R.layout.settings_information);

		// Reads versionName from this app's own package info; any exception is only printed, and
		// setup continues.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName() , 0).versionName;
		} catch(Exception e) {
			e.printStackTrace();
		}

		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_information));

		appVersionView = (TextView) findViewById(R.id.txtAppVersion);
		appVersionView.setText( getString(R.string.string_application_version) + " : " + versionName );

		infoView = (TextView) findViewById(R.id.txtInformation);
		String infolink = getString(R.string.string_for_more_info_visit_philips);
		infoView.setText(infolink);
		Pattern pattern;
		// The website string is compiled as a regex, so every match in the text is linked; Linkify
		// puts the scheme string in front of the matched text to form the URL.
		pattern = Pattern.compile(getString(R.string.string_philips_website));
		Linkify.addLinks(infoView, pattern, getString(R.string.string_http_scheme));
	}
}

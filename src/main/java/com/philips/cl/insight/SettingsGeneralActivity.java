/*
 * Shows the signed-in user's account settings: the account email, the linked Dropbox display name
 * or a not-linked notice, and a plan name translated for the device language. onCreate binds the
 * views, fills them and attaches listeners, in that order. onResume fills the views again, so the
 * shown values are current whenever the screen returns to the foreground. All values come from the
 * shared AppSession.loginData and from DropboxUtility, both keyed by the user's email.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.DropboxUtility;

public class SettingsGeneralActivity extends InsightActivity 
{
    TextView freeText;
    private TextView dropboxText;
    LinearLayout dropboxAccountLayout;
    private LinearLayout insightAccountLayout;
    private TextView insightAccountText;
    private TableRow upgradeRow;
    /**
     * Result of the last Dropbox token lookup; null means no account is linked for the current
     * email.
     */
    String[]  linkedAccounts;
    
    /**
     * Must run before refreshAccountInfo and setClickListeners, which use the fields set here.
     */
    private void bindViews() {
        freeText = (TextView) findViewById(R.id.txtGenSettFree);
        upgradeRow = (TableRow) findViewById(R.id.tblrowGenSettUpgradeAccount);
        insightAccountLayout = (LinearLayout) findViewById(R.id.llayGenSettInsightAccount);
        insightAccountText = (TextView) findViewById(R.id.txtGenSettInsightAccount);
        dropboxText = (TextView) findViewById(R.id.txtGenSettDropbox);
        dropboxAccountLayout = (LinearLayout) findViewById(R.id.llayGenSettDropboxAccount);

        // AppConfig.isDefaultOn decides whether the two account rows and their dividers are shown
        // at all.
        if(AppConfig.isDefaultOn)
        setAccountVisibility(View.VISIBLE);
        else
            setAccountVisibility(View.GONE);
        
    }

    /**
     * Applies one visibility to both account rows and both divider views, so they always appear or
     * vanish together.
     */
    private void setAccountVisibility(int viewVisibilty) {

        insightAccountLayout.setVisibility( viewVisibilty );
        dropboxAccountLayout.setVisibility( viewVisibilty );
        View view1=(View)findViewById(R.id.view1);
        view1.setVisibility( viewVisibilty );
        View view2=(View)findViewById(R.id.view2);
        view2.setVisibility( viewVisibilty );
        
        
    }

    private void refreshAccountInfo() {
        insightAccountText.setText(AppSession.loginData.getEmail());
        // Looks up the stored Dropbox tokens for the current email; the same email later selects
        // the display name.
        linkedAccounts = DropboxUtility.getInstance().loadAccessToken(SettingsGeneralActivity.this,  AppSession.loginData.getEmail());
        
        // When nothing is linked and the rows are hidden, nothing changes on screen. When the rows
        // are visible, a toast appears each time this runs, which includes every resume.
        if( linkedAccounts == null ) {
        	// Tell the user if the Dropbox account is not set up.
        	if(AppConfig.isDefaultOn) {
            	new CustomToast(getString(R.string.string_dropbox_account_not_setup), this, true).show();
            	dropboxText.setText(getString(R.string.string_not_linked));
        	}
        } else {
        	// Get Drop Box Username to display in Settings screen.
        	dropboxText.setText(DropboxUtility.getInstance().getDisplayName(SettingsGeneralActivity.this, AppSession.loginData.getEmail()));
        }

        String planName = getLocalizedPlanName();
        freeText.setText( planName );
    }

    /**
     * Lowercases the user level and capitalises its first letter, then swaps in a fixed
     * translation when the device's three-letter language code matches a listed one. Example:
     * "PRO" becomes "Pro", and with Spanish ("spa") the result is "Profesional". Any other level,
     * or a language not listed, comes back only capitalised.
     */
    private String getLocalizedPlanName() {
        String planName = AppSession.loginData.getUserLevel().toLowerCase();
        if (planName != null && planName.length() > 0) {
            planName = planName.substring(0, 1).toUpperCase() + planName.substring(1);
        }

        // getISO3Language returns three-letter codes such as "deu" or "jpn", which is the form
        // every branch below compares.
        String iso3lang = getResources().getConfiguration().locale.getISO3Language();

        // Comparisons ignore case, so only the spelling of the level decides the branch.
        if( planName.equalsIgnoreCase("Basic") ) {
            if( iso3lang.equalsIgnoreCase("ces") )
                planName = "Základní";
            else if( iso3lang.equalsIgnoreCase("deu") )
                planName = "Basis";
            else if( iso3lang.equalsIgnoreCase("fra") )
                planName = "Basique";
            else if( iso3lang.equalsIgnoreCase("ita") )
                planName = "Principale";
            else if( iso3lang.equalsIgnoreCase("jpn") )
                planName = "ベーシック";
            else if( iso3lang.equalsIgnoreCase("nor") )
                planName = "Grunnleggende";
            else if( iso3lang.equalsIgnoreCase("deu") )
                planName = "Funktionell";
            else if( iso3lang.equalsIgnoreCase("pol") )
                planName = "Podstawowe";
            else if( iso3lang.equalsIgnoreCase("por") )
                planName = "Básico";
            else if( iso3lang.equalsIgnoreCase("spa") )
                planName = "Básico";
            else if( iso3lang.equalsIgnoreCase("rus") )
                planName = "Базовая";
            else if( iso3lang.equalsIgnoreCase("swe") )
                planName = "Grundläggande";
            else if( iso3lang.equalsIgnoreCase("tha") )
                planName = "ทั่วไป";
            else if( iso3lang.equalsIgnoreCase("zho") )
                planName = "基本";
        } 
        else if( planName.equalsIgnoreCase("Pro") ) {
            // Only Spanish and Chinese have a Pro translation; every other language keeps "Pro".
            if( iso3lang.equalsIgnoreCase("spa") )
                planName = "Profesional";
            else if( iso3lang.equalsIgnoreCase("zho") )
                planName = "專業級";
        }

        return planName;
    }

    /**
     * Each listener is handed this activity; the email text and its row get separate listeners.
     */
    private void setClickListeners() {
        upgradeRow.setOnClickListener(new GeneralUpgradeClickListener(this));
        insightAccountLayout.setOnClickListener(new GeneralNoOpClickListener(this));
        dropboxText.setOnClickListener(new GeneralDropboxClickListener(this));
        insightAccountText.setOnClickListener(new GeneralAccountClickListener(this));
    }
	
	@Override
	public void onBackPressed()
	{
	    // While AppSession.isBusy is set, back opens CamlistTabHostActivity with tabrescancam set
	    // to 0 and finishes this screen. In either case the first settings tab is then selected.
	    if ( AppSession.isBusy ) {
	        
	        Intent backHomeTab = new Intent(this, CamlistTabHostActivity.class);
	        backHomeTab.putExtra("tabrescancam", 0);
	        startActivity(backHomeTab);
	        finish();
	    }
	    SettingsTabviewActivity.selectFirstTab();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("//=============SettingsGeneralActivity===============", "===================================");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_general);
		
		setOptionsMenu(true, R.menu.opt_menu_logout);
		
		// Order matters: first the views, then their content, then the listeners.
		bindViews();
		refreshAccountInfo();
		setClickListeners();
	}	
	
    @Override
    protected void onResume()
    {   
        super.onResume();
        // Runs on every resume, so the email, Dropbox name and plan follow the current session.
        refreshAccountInfo();
    }
    
}

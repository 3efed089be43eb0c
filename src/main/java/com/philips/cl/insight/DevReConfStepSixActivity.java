/*
 * Final screen of the device reconfiguration flow. It reads the new camera address, name and
 * router BSSID from its launch intent and shows a validating message on the step-four layout. It
 * then starts DevReConfStepSixWifiCheckTask with this activity. A screen-bright wake lock is held
 * between onResume and onPause, and the back key is ignored. navigateTo cancels any poll task,
 * then either forwards to step seven with a failure flag or the camera details and a scaled
 * snapshot, opens system settings, or returns to step five.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;

public class DevReConfStepSixActivity extends BaseGlobalStateSaverActivity {
    private Button nextButton = null;
    TextView infoText = null;
    private TextView errorText = null;
    private LinearLayout bottomBar = null;
    
    /**
     * Package-visible task fields, so a task holding this activity can store and cancel itself;
     * navigateTo cancels pollTask and clears it before any screen change.
     */
    DeviceReconfigTask cameraStatus = null;
    DevReConfStepSixImageFetchTask pollTask = null;
    
    DeviceNameResolveTask configTask = null;
    /**
     * When true, navigateTo sends step seven only devregfail=true and none of the camera details
     * or snapshot.
     */
    boolean devRegFailed=false;
    boolean prespecifiedCamName=false;
    String reconfigOriginalCamName = null;
    
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    
    String wifiRouterBssid = null;
    String newCamIp = null;
	String newCamMac = null;
	String newCamName = null;
	
    DefaultHttpClient httpClient = null;
    boolean pending = false;
    boolean reconfigCompleted = false;
    
    /**
     * Not assigned within this class; navigateTo attaches an encoded copy only when it is
     * non-null.
     */
    Bitmap snapshot = null;
    
    SharedPreferencesUtility prefs;
    
    /**
     * The bottom bar, next button and error text start invisible, so until other code changes them
     * the user sees only the validating message.
     */
    private void initViews()
    {
        nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
        nextButton.setVisibility(View.INVISIBLE);
        
        bottomBar = (LinearLayout) findViewById(R.id.llayBottomBar);
        bottomBar.setVisibility(View.INVISIBLE);
        infoText = (TextView) findViewById(R.id.txtDevStepFourInfo);
        infoText.setText(getString(R.string.string_dev_reconf_validate_cam_name));
        
        errorText = (TextView) findViewById(R.id.txtDevStepFourError);
        errorText.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Dispatches on the layout id of the wanted dialog; both known ids build a fresh Dialog on
     * every call.
     */
    final void displayDialog(int dialogId, String title, String subMessage)
    {
        Dialog dialog = null;
        
        switch(dialogId)
        {
	        case R.layout.dialog_error_warning:
	            dialog = createErrorWarningDialog(title, subMessage);
	        break;
	        case R.layout.dialog_wifi_not_connected_dev_setup:
	            dialog = createWifiNotConnectedDialog(title, subMessage);
	        break;
	        default:
	        break;
        }
        
        dialog.show();
    }
    
    /**
     * Neither touching outside nor the back key closes this dialog, so the user must pick the
     * settings button or the exit button, which is relabelled here.
     */
    private Dialog createWifiNotConnectedDialog(String warningMsg, String subMsg)
    {	
    	Dialog dialog = null;
    	LayoutInflater qrInflater = LayoutInflater.from(this);
    	View dialogView = qrInflater.inflate(R.layout.dialog_wifi_not_connected_dev_setup, null);
        dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
        dialog.setContentView(dialogView);
        
        ((TextView) dialogView.findViewById(R.id.txtMessage)).setText(warningMsg);
        ((TextView) dialogView.findViewById(R.id.txtSubMessage)).setText(subMsg);
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        ((Button) dialogView.findViewById(R.id.btnDialogSettings)).setOnClickListener(new DevReConfStepSixWifiSettingsListener(this, dialog));
        ((Button) dialogView.findViewById(R.id.btnDialogWifiBack)).setText(getString(R.string.string_exit));
    	((Button) dialogView.findViewById(R.id.btnDialogWifiBack)).setOnClickListener(new DevReConfStepSixConfirmListener(this, dialog));
    	
        return dialog;
    }
    
    /**
     * Unlike the Wi-Fi dialog, this one can be dismissed by touching outside or by back, and its
     * OK button is wired to DevReConfStepSixBackDialogListener.
     */
    public Dialog createErrorWarningDialog(String warningMsg, String subMsg)
    {
    	LayoutInflater qrInflater = LayoutInflater.from(this);
    	View dialogView = qrInflater.inflate(R.layout.dialog_error_warning, null);
    	
        ((TextView) dialogView.findViewById(R.id.txtErrWarDialog)).setText(warningMsg);
        ((TextView) dialogView.findViewById(R.id.txtErrWarDialogSubMsg)).setText(subMsg);
        
    	final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        ((Button) dialogView.findViewById(R.id.btnErrWarDialogOk)).setOnClickListener(new DevReConfStepSixBackDialogListener(this, dialog));
        
        return dialog;
    }
    
    

    void navigateTo(boolean goForward, String screenName)
    {
    	// Stopping the poll first keeps it from updating this screen after another one has been
    	// started.
    	if(pollTask!=null)
    	{
    		pollTask.cancel(true);
    		pollTask = null;
    	}
    	
    	if(goForward)
        {
            // Screen names are compared in Class.toString() form, such as "class
            // com.philips.cl.insight.DevReConfStepSevenActivity", so callers must pass that form.
            if(screenName.equals(DevReConfStepSevenActivity.class.toString()))
            {
            	Intent intent = new Intent(this, DevReConfStepSevenActivity.class);
            	
            	if(devRegFailed)
            	{
            		intent.putExtra("devregfail", true);
            	}
            	else
            	{
	            	if(snapshot!=null)
	            	{
	            		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                	snapshot.compress(Bitmap.CompressFormat.PNG, 50, baos);
	                	
	                	// The bitmap is scaled to 400x300 without filtering, and then encoded as
	                	// PNG, which is lossless, so the quality value of 100 has no effect.
	                	Bitmap bmpScaled = Bitmap.createScaledBitmap(snapshot, 400, 300, false);
	            		ByteArrayOutputStream bmpBaos = new ByteArrayOutputStream();
	                	bmpScaled.compress(Bitmap.CompressFormat.PNG, 100, bmpBaos);
	                    
	                	// createScaledBitmap returns a width of 400, so this test holds and the
	                	// PNG bytes go out as the newbitmap extra.
	                	if(bmpScaled.getWidth()<=640)
	                    {
	                    	intent.putExtra("newbitmap", bmpBaos.toByteArray());
	                    }
	                }
	            	
	            	intent.putExtra("newcamip", newCamIp);
	            	intent.putExtra("newcammac", newCamMac);
	            	intent.putExtra("newcamname", newCamName);
	            	
	            	intent.putExtra("devregfail", false);
            	}
            	
            	startActivity(intent);
            	// Only this path finishes the activity; the settings and step-five paths leave it
            	// on the back stack.
            	finish();
            	overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
        	}
            else if(screenName.equals(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
            {
            	// On API 14 and later the general settings screen is opened; older versions open
            	// the wireless settings screen directly.
            	if(Build.VERSION.SDK_INT >= 14)
                {
            	    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
                else
                {
            	    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            	
            	overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
            }
        }
        else
        {
        	if(screenName.equals(DevReConfStepFiveActivity.class.toString()))
            {
            	Intent intent = new Intent(DevReConfStepSixActivity.this, DevReConfStepFiveActivity.class);
            	startActivity(intent);
            	overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
            }
        }
    }


	/**
	 * The empty body swallows the back key, so leaving this screen is left to navigateTo.
	 */
	@Override
	public void onBackPressed()
	{
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before super.onCreate and setContentView, because Android refuses window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);

        prefs = new SharedPreferencesUtility(DevReConfStepSixActivity.this);
        
        setContentView(R.layout.dev_setup_step_four);
        
        ImageButton settingsBackBtn = (ImageButton) findViewById(R.id.backSettings);
        settingsBackBtn.setVisibility(View.GONE);
        
        TextView title = (TextView) findViewById(R.id.txtTopBarTitle);
        title.setText(getString(R.string.string_setup));
        
        // Extras come from the previous step; an absent string extra leaves its field null, and an
        // absent prespecifiedcamname reads as false.
        prespecifiedCamName = getIntent().getBooleanExtra("prespecifiedcamname", false);
    	reconfigOriginalCamName = getIntent().getStringExtra("reconfigoriginalcamname");
    	wifiRouterBssid = getIntent().getStringExtra("wifirouterbssid");
    	
    	newCamIp = getIntent().getStringExtra("newcamip");
    	newCamMac = getIntent().getStringExtra("newcammac");
    	newCamName = getIntent().getStringExtra("newcamname");
    	
        initViews();
        
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfStepSix");
        
        DevReConfStepSixWifiCheckTask task = new DevReConfStepSixWifiCheckTask(this);
        task.execute();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // The isHeld checks keep acquire and release paired, so a pause without a matching resume
        // never releases an unheld lock.
        if(wakeLock.isHeld())
        {
        	wakeLock.release();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        if(!wakeLock.isHeld())
        {
        	wakeLock.acquire();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}

/*
 * Third step of reconfiguration. onCreate takes the Wi-Fi config string from step two and replaces
 * any SocketDeviceDiscovery stored in the shared AppSession. It starts a new one for the device
 * address and puts the returned port into the string with buildQrContent, then initViews renders
 * it as a 320x320 QR code. onNewIntent repeats that restart and render. Going back stops the
 * discovery and returns to step two; going forward hands the BSSID and device address to step
 * four. The wake lock is held only while the screen is resumed.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Shows a QR code holding the Wi-Fi settings plus this phone's IP and the port of a
 * SocketDeviceDiscovery started here, so the device can connect back.
 */
public class DevReConfStepThreeActivity extends BaseGlobalStateSaverActivity
{
    private Button nextButton = null;
    private Button backButton = null;
    ImageView qrImageView = null;
    
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    
    private String wifiConfigString = null;
    private String wifiRouterBssid = null;
    private String rawWifiConfigString = null;
    
    /**
     * ZXing may return a matrix of a different size from the one asked for, so the bitmap takes
     * the matrix dimensions. Pixels are filled row by row, with offset y*width marking the start
     * of row y.
     */
    private Bitmap createQrBitmap(String str, int width, int height) throws WriterException
    {
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height);

        int width1 = matrix.getWidth();
        int height1 = matrix.getHeight();
        int[] pixels = new int[width1 * height1];
        
        for(int y = 0; y < height1; y++)
        {
            int offset = y * width1;
            for(int x = 0; x < width1; x++)
            {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
        
        return bitmap;
    }
    
    private void initViews()
    {
        nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
        backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
        qrImageView = (ImageView) findViewById(R.id.imgQRWifiConfigImage);
        
        try
        {
            // A WriterException is only printed, which leaves the image view empty.
            Bitmap bmp = createQrBitmap(wifiConfigString, 320, 320);
            qrImageView.setImageBitmap(bmp);
        }
        catch(WriterException e)
        {
            e.printStackTrace();
        }
    }
    
    private void setClickListeners()
    {
        nextButton.setOnClickListener(new StepThreeNextListener(this));
        backButton.setOnClickListener(new StepThreeBackListener(this));
        qrImageView.setOnClickListener(new StepThreeMenuListener(this));
    }
    
    // Appends the phone's IP, the configurator port and the time zone to the Wi-Fi config string
    void buildQrContent(int port)
    {
    	// The raw string from step two ends in ":<ssid length>:<password length>:##", and the cut
    	// is made at the first ":##" match, which is that ending when the network name has none.
    	// For example "WIFI:T:WPAPSK2_AES;S:Home;P:secret12;;4:8:##" becomes
    	// "WIFI:T:WPAPSK2_AES;S:Home;P:secret12;;4:8:;IP:<phone ip>;PID:5000;" and then gets
    	// "TZ:<offset>" and "##". If the raw string has no ":##", indexOf gives -1 and substring
    	// throws. Building from the raw copy each time keeps repeated calls from stacking IP
    	// fields.
    	int last = rawWifiConfigString.indexOf(":##", 0);
    	
    	wifiConfigString = rawWifiConfigString.substring(0, last) + ":;IP:" + AppConfig.getWifiIpAddress(getApplicationContext()) + ";PID:" + port + ";";
    	
    	String TZ = AppConfig.getTimeZoneOffsetString();
    	
    	// A null offset leaves the TZ field out entirely, and the closing "##" is still appended.
    	if(TZ!=null)
        {
        	wifiConfigString = wifiConfigString.concat("TZ:").concat(TZ);
        }
    	
    	wifiConfigString = wifiConfigString.concat("##");
    }

    void navigateTo(boolean addNextActivity, String activityName)
    {
        if(addNextActivity)
        {
            if(activityName.toString().equals(DevReConfStepFourActivity.class.toString()))
            {
                Intent intent = new Intent(DevReConfStepThreeActivity.this, DevReConfStepFourActivity.class);
                intent.putExtra("wifirouterbssid", wifiRouterBssid);
                intent.putExtra("reconfigdevaddress", getIntent().getStringExtra("reconfigdevaddress"));

                startActivity(intent);

                overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
            }
        }
        else
        {
        	// Stopping and clearing the shared discovery before going back means step two, or a
        	// later onCreate here, does not find a running one.
        	if(AppSession.serverConnection!=null)
        	{
        		AppSession.serverConnection.stop();
        		AppSession.serverConnection = null;
        	}
        	
            Intent intent = new Intent(DevReConfStepThreeActivity.this, DevReConfStepTwoActivity.class);
            // A false flag makes step two's onNewIntent show its normal description rather than
            // the failure text.
            intent.putExtra("jmdnstimeout", false);
            startActivity(intent);
            overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
        }
    }

    @Override
	public void onBackPressed()
	{
    	navigateTo(false, null);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
        // Playback state in the shared session is reset only on a fresh start, not when the
        // activity is restored from saved state.
        if(savedInstanceState == null)
        {
	        AppSession.isPlaying = false;
	        AppSession.currentAlertType = null;
	        AppSession.currentCameraId = null;
        }

        setContentView(R.layout.dev_setup_step_three);

        ImageButton settingsBackBtn = (ImageButton) findViewById(R.id.backSettings);
        settingsBackBtn.setVisibility(View.GONE);

        wifiConfigString = getIntent().getStringExtra("wificfgstring");
        rawWifiConfigString = wifiConfigString;
        wifiRouterBssid = getIntent().getStringExtra("wifirouterbssid");
        
        TextView title = (TextView) findViewById(R.id.txtTopBarTitle);
        title.setText(getString(R.string.string_setup));
        
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfStepThree");
        
    	// Any discovery left running is stopped before it is replaced, so only one listens at a
    	// time.
    	if(AppSession.serverConnection!=null)
    	{
    		AppSession.serverConnection.stop();
    	}
    	AppSession.serverConnection = new SocketDeviceDiscovery(getIntent().getStringExtra("reconfigdevaddress"));
    	// The port returned by start goes into the QR code, so it must be known before initViews
    	// draws the image.
    	int port = AppSession.serverConnection.start();
    	buildQrContent(port);
    	
        initViews();
        setClickListeners();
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
        
        // The discovery is restarted and the QR code redrawn, but the click listeners are kept
        // from onCreate.
        if(AppSession.serverConnection!=null)
        {
        	AppSession.serverConnection.stop();
        }
        AppSession.serverConnection = new SocketDeviceDiscovery(getIntent().getStringExtra("reconfigdevaddress"));
    	int port = AppSession.serverConnection.start();
    	buildQrContent(port);
        
        initViews();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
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

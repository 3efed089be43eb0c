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
import com.philips.cl.insight.logging.CrashLogger;

public class DevSetupStepThreeActivity extends BaseGlobalStateSaverActivity {

    /**
     * View resources
     */
    private Button nextButton = null;
    private Button backButton = null;
    ImageView qrImage = null;

    /**
     * System resources
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;


    /**
     * Application resources
     */
    private String qrString = null;
    private String wifiCfgString = null;
    private String routerBssid = null;

    /**
     * Create bitmap for QR code
     *
     * @param content
     * @param width
     * @param height
     * @return
     * @throws WriterException
     */
    private Bitmap createQrBitmap(String content, int width, int height)
            throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, width, height);

        int m_width = matrix.getWidth();
        int m_height = matrix.getHeight();

        int[] pixels = new int[m_width * m_height];

        for (int y = 0; y < m_height; y++) {
            int offset = y * m_width;

            for (int x = 0; x < m_width; x++)
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK
                        : Color.WHITE;
        }

        Bitmap bitmap = Bitmap.createBitmap(m_width, m_height,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, m_width, 0, 0, m_width, m_height);

        return bitmap;
    }

    // ---------------------------------------
    // Activity methods
    // ---------------------------------------

    /**
     * Initialize the activity
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // remove the application's title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // call the super class
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // if there is no instance state, reset the session state
            AppSession.isPlaying = false;
            AppSession.currentAlertType = null;
            AppSession.currentCameraId = null;
        }

        // set the content view
        setContentView(R.layout.dev_setup_step_three);

        // hide the settings icon
        ((ImageButton) this.findViewById(R.id.backSettings))
                .setVisibility(View.GONE);

        // intialize parameters
        this.qrString = this.getIntent().getStringExtra("wificfgstring");
        this.wifiCfgString = this.qrString;
        this.routerBssid = this.getIntent().getStringExtra("wifirouterbssid");

        ((TextView) this.findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_setup));

        // initialize wakelock
        this.powerManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        this.wakeLock = this.powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepThree");

        // create and start a new server connection
        if (AppSession.serverConnection != null)
            AppSession.serverConnection.stop();

        AppSession.serverConnection = new SocketDeviceDiscovery(null);

        // build the qr string with server ip address and port
        buildQrString(AppSession.serverConnection.start());

        // initialize all views for the activity
        initViews();

        // setup necessary listeners
        setListeners();
    }

    /**
     * Navigates back to the previous setup step
     */
    @Override
    public void onBackPressed() {
        navigate(false, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // create and start a new server connection
        if (AppSession.serverConnection != null)
            AppSession.serverConnection.stop();

        AppSession.serverConnection = new SocketDeviceDiscovery(null);

        // build the qr string with server ip address and port
        buildQrString(AppSession.serverConnection.start());

        // initialize all views for the activity
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // acquire a wakelock to keep the device from locking
        if (this.wakeLock.isHeld() == false)
            this.wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // release the wakelock
        if (this.wakeLock.isHeld())
            this.wakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Method for creation and initialization of views for the activity
     */
    private void initViews() {
        this.nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);

        this.backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);

        this.qrImage = (ImageView) this
                .findViewById(R.id.imgQRWifiConfigImage);

        // try to create bit map for QR code
        try {
            CrashLogger.logDebug("DevSetupStepThreeActivity", "Setup", "QR Code String : " + this.qrString);
            Bitmap QRbmp = createQrBitmap(this.qrString, 320, 320);
            this.qrImage.setImageBitmap(QRbmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for adding listeners for onClick events
     */
    private void setListeners() {
        this.nextButton.setOnClickListener(new DevSetupStepThreeNextListener(this));

        this.backButton.setOnClickListener(new DevSetupStepThreeBackListener(this));

        this.qrImage.setOnClickListener(new DevSetupStepThreeDialogListener(this));
    }

    /**
     * Method for creating the QR string for the user to scan in order to
     * receive ssid and password
     */
    void buildQrString(int pairPort) {
        // create qr string from the header of the wifi config string
        int index = this.wifiCfgString.indexOf(":##+", 0);
        String ipAddr = AppConfig.getWifiIpAddress(this.getApplicationContext());
        this.qrString = this.wifiCfgString.substring(0, index)
                + ":;IP:" + ipAddr + ";PID:" + pairPort + ";";
        String timeZone = AppConfig.getTimeZone();
        if (timeZone != null)
            this.qrString = this.qrString.concat("TZ:").concat(timeZone);
        this.qrString = this.qrString.concat("##+");
    }

    /**
     * Method for dealing with navigations in Next and Back button
     *
     * @param forward
     * @param activity
     */
    void navigate(boolean forward, String activity) {
        if (forward) {
            if (activity.toString().equals( DevSetupStepFourActivity.class.toString())) {
                Intent intent = new Intent(DevSetupStepThreeActivity.this,
                        DevSetupStepFourActivity.class);
                intent.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist",false));
                intent.putExtra("wifirouterbssid", this.routerBssid);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
            }
        } else {// go back to DevSetupStepTwoActivity
            // stop the server before navigating back to step two
            if (AppSession.serverConnection != null) {
                AppSession.serverConnection.stop();
                AppSession.serverConnection = null;
            }

            Intent intent = new Intent(DevSetupStepThreeActivity.this,DevSetupStepTwoActivity.class);
            // key for jmdns timeout (which is false by default)
            intent.putExtra("jmdnstimeout", false);
            startActivity(intent);
            overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
        }
    }


}

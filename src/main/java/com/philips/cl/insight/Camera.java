/*
 * Parcelable record of one camera's address, names, state and settings flags, mostly held in
 * public or package-visible fields. Only 11 strings, 5 booleans and 5 ints cross the parcel, in a
 * fixed order shared by writeToParcel and the Parcel constructor; all other fields return to their
 * declared defaults after unparcelling. Reading a parcel also rebuilds the HTTP client when both
 * an IP and a password are present. The manual-recording flag has a setter and getter that go
 * through a lock created on first use.
 */
package com.philips.cl.insight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.garnenix.service.ConnectionManager;

import org.apache.http.impl.client.DefaultHttpClient;

public class Camera implements Parcelable {

    public String cameraHumidity = null;
    public String cameraTemperature = null;
    public String cameraDeviceType = null;
    public boolean isConnectingInCameraList = false;
    public boolean enabled = false;
    public int cameraStatus = 0;
    
    //check camera is checked or not
    public boolean checked = false;
    public String cameraIP = null;
    /**
     * -1 until set; not written to the parcel.
     */
    long timezoneDiff = -1;
    public String cameraName = null;
    String cameraServUrl = null;
    public String yoicsDevAddr = null;
    public int cameraType;
    public int cameraState; 

    public int yoicsCameraState;

    public boolean isDeleted = false;
    public boolean isMainMonitor = false;
    
    /**
     * The completion percentage is parcelled, but fwUpgradeCompletionDesc is not.
     */
    int fwUpgradeCompletionPer;
    String fwUpgradeCompletionDesc;
    int connectionTimeOutDuringFWUpgrade;
    
    public boolean cameraLocal = true;
    public String httpResPath = null;
    
    String jpegImgBig = null;
    String jpegImgSmall = null;
    
    /**
     * The connection manager, client and tasks are runtime objects and are not parcelled; only
     * client is rebuilt on reading.
     */
    ConnectionManager yoicsConnMgr = null;
    public DefaultHttpClient client = null;
    long lastJpegDownloadTime = -1;
    String httpConnPassword = null;
    MakeConnectionTask connectionTask = null;
    MakeBackgroundConnectionTask backgroundConnectionTask = null;
    public boolean refreshRequired;
    
    /**
     * Created on first use by the manual-recording getter or setter.
     */
    ReentrantReadWriteLock manRecFlagLock = null;
    public boolean mannualRecStarted = false;
    public long mannualRecStartTime = -1;
   
    boolean flgMotionSettingChange = false;
    boolean flgAudioSettingChange = false;
    boolean flgYoutubeSettingChange = false;
    boolean flgTemperatureSettingsChange = false;
    
    public boolean audioAlertEnable = false;
    public boolean motionAlertEnable = false;
    public boolean temperatureSettingsEnable = false;
    public int modeNone;
    boolean isShared = false;
    /** Viewing through the relay is not limited to 5 minutes (ViewingLimitTask). */
    boolean unlimitedViewing = false;
    
    
	public Camera() {

    }
    
    public Camera(Parcel in) {
		// The array length must equal the 11 strings written, since Parcel.readStringArray rejects
		// arrays of a different length; the index order matches writeToParcel, for example index 3
		// is yoicsDevAddr.
		String[] strings = new String[11]; 
		
		in.readStringArray(strings);
		
		cameraIP = strings[0];
		cameraName = strings[1];
    	cameraServUrl = strings[2];
    	yoicsDevAddr = strings[3];
    	httpResPath = strings[4];
    	jpegImgBig = strings[5];
    	jpegImgSmall = strings[6];
    	httpConnPassword = strings[7];
    	cameraHumidity = strings[8];
    	cameraTemperature = strings[9];
    	cameraDeviceType = strings[10];
    	
    	// The client is built only when both the IP and the password are non-empty, with 30 * 1000
    	// (30000) as the timeout argument.
    	if(cameraIP!=null && cameraIP.length() > 0 && httpConnPassword!=null && httpConnPassword.length()>0) {
	        client = HttpHelper.createClient(cameraIP,
					httpConnPassword, 30 * 1000);
    	}
    	
    	// Booleans are read after the strings and ints after the booleans, which is the order
    	// writeToParcel writes them in.
    	boolean[] flags = new boolean[5];
    	in.readBooleanArray(flags);
    	
    	isDeleted = flags[0];
    	cameraLocal = flags[1];
    	refreshRequired = flags[2];
    	mannualRecStarted = flags[3];
    	isMainMonitor = flags[4];
    	
    	int[] numbers = new int[5];
    	in.readIntArray(numbers);
    	
    	cameraType = numbers[0]; 
    	cameraState = numbers[1];
    	yoicsCameraState = numbers[2];
    	
    	fwUpgradeCompletionPer = numbers[3];
    	connectionTimeOutDuringFWUpgrade = numbers[4];
	}
	
	/**
	 * The flag is written while holding the write lock.
	 */
	void setManualRecStarted(final boolean fFlag) {
	       if(manRecFlagLock == null) {
	           manRecFlagLock = new ReentrantReadWriteLock();
	       }
	       manRecFlagLock.writeLock().lock();
	       this.mannualRecStarted = fFlag;
	       manRecFlagLock.writeLock().unlock();
	   }
	
	/**
	 * The flag is read while holding the lock.
	 */
	boolean isManualRecStarted() {
	       if(manRecFlagLock == null) {
	           manRecFlagLock = new ReentrantReadWriteLock();
	       }
	       boolean fReturn = false;
	       manRecFlagLock.writeLock().lock();
	       fReturn = mannualRecStarted;
	       manRecFlagLock.writeLock().unlock();
	       return fReturn;
	   }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Camera [cameraHumidity=" + cameraHumidity
                + ", cameraTemperature=" + cameraTemperature
                + ", cameraDeviceType=" + cameraDeviceType
                + ", isConnectingInCameraList=" + isConnectingInCameraList
                + ", cameraIP="
                + cameraIP + ", timzoneDiff=" + timezoneDiff
                + ", cameraName=" + cameraName + ", cameraServUrl="
                + cameraServUrl + ", yoicsDevAddr=" + yoicsDevAddr
                + ", cameraType=" + cameraType + ", cameraState=" + cameraState
                + ", yoicsCameraState=" + yoicsCameraState + ", isDeleted="
                + isDeleted +", isMainMonitor=" + isMainMonitor + ", fwUpgradeComletionPer=" + fwUpgradeCompletionPer
                + ", fwUpgradeComletionDesc=" + fwUpgradeCompletionDesc + ", ConnectionTimeOutDuringFWUpgrade=" + connectionTimeOutDuringFWUpgrade+ ", cameraLocal="
                + cameraLocal + ", httpResPath=" + httpResPath + ", jpegImgBig="
                + jpegImgBig + ", jpegImgSmall=" + jpegImgSmall
                + ", yoicsConnMgr=" + yoicsConnMgr + ", client=" + client
                + ", lastJpegDownloadTime=" + lastJpegDownloadTime
                + ", httpConnPassword=" + httpConnPassword
                + ", connectionTask=" + connectionTask
                + ", backgroundConnectionTask=" + backgroundConnectionTask
                + ", refreshRequired=" + refreshRequired
                + ", manRecFlagLock=" + manRecFlagLock
                + ", mannualRecStarted=" + mannualRecStarted
                + ", mannualRecStartTime=" + mannualRecStartTime
                + ", flgMotionSettingChange=" + flgMotionSettingChange
                + ", flgAudioSettingChange=" + flgAudioSettingChange
                + ", flgYoutubeSettingChange=" + flgYoutubeSettingChange
                + ", flgTemperatureSettingsChange="
                + flgTemperatureSettingsChange + ", audioAlertEnable="
                + audioAlertEnable + ", motionAlertEnable=" + motionAlertEnable
                + ", temperatureSettingsEnable=" + temperatureSettingsEnable
                + ", isShared=" + isShared + "]";
    }

	/**
	 * The flags argument is unused; the local flags2 holds the five booleans. Any change to these
	 * arrays must be repeated in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] strings = {cameraIP,cameraName,cameraServUrl,yoicsDevAddr,httpResPath,jpegImgBig,jpegImgSmall,httpConnPassword,cameraHumidity,cameraTemperature,cameraDeviceType};
		dest.writeStringArray(strings);
		boolean[] flags2 = {isDeleted,cameraLocal,refreshRequired,mannualRecStarted,isMainMonitor};
		dest.writeBooleanArray(flags2);
		int[] numbers = {cameraType,cameraState,yoicsCameraState,fwUpgradeCompletionPer,connectionTimeOutDuringFWUpgrade};
		dest.writeIntArray(numbers);
	}
	
	/**
	 * Parcel looks up this static CREATOR field to rebuild instances; here it is a CameraCreator.
	 */
	public static final Parcelable.Creator CREATOR = new CameraCreator();
}

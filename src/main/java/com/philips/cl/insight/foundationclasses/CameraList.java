package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

import com.philips.cl.insight.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CameraList.
 */
public class CameraList implements Parcelable{
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the camera list, in the typed-list layout that the Parcel constructor reads
		// back with Camera.CREATOR, so both sides must change together.
		dest.writeTypedList(cameras);
	}
	
	/** The Constant CREATOR. */
	public static final Parcelable.Creator CREATOR = new CameraListCreator();
	
    /** The cameras. */
    private List cameras = new ArrayList<Camera>();
    
    /**
     * Instantiates a new camera list.
     */
    public CameraList() {
    	cameras = new ArrayList<Camera>();
    }
    
    /**
     * Instantiates a new camera list from a Parcel.
     *
     * @param parcel the parcel
     */
    public CameraList(Parcel parcel) {
    	// Reads into the list made by the field initializer, so a parcel with no cameras still
    	// leaves an empty list rather than null.
    	parcel.readTypedList(cameras, Camera.CREATOR);
    }
    
    /**
     * Gets the cameras.
     *
     * @return the cameras
     */
    public List getCameras() {
        return cameras;
    }

    /**
     * Sets the cameras.
     *
     * @param cameras the new cameras
     */
    public void setCameras(List cameras) {
        this.cameras = cameras;
    }
}

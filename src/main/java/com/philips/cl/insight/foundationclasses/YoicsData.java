package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class YoicsData.
 */
public class YoicsData implements Parcelable {

	/** The devices. */
	private List devices = new ArrayList<DeviceData>();
	
	/** The Constant CREATOR. */
	public static final Parcelable.Creator CREATOR = new YoicsDataCreator();
	
	/** The tag. */
	final String tag = "YoicsData";
	
	/**
	 * Instantiates a new yoics data.
	 */
	public YoicsData(){
		devices = new ArrayList<DeviceData>();
	}
	
	/**
	 * Instantiates a new yoics data.
	 *
	 * @param parcel the parcel
	 */
	public YoicsData(Parcel parcel) {
		// readTypedList fills the list it is given, so a fresh list is needed before reading.
		devices = new ArrayList<DeviceData>();
		parcel.readTypedList(devices, DeviceData.CREATOR);
	}
	
	/**
	 * Gets the devices.
	 *
	 * @return the devices
	 */
	public List getDevices() {
		return devices;
	}

	/**
	 * Sets the devices.
	 *
	 * @param devices the new devices
	 */
	public void setDevices(List devices) {
		this.devices = devices;
	}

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
		// The Parcel constructor always reads a typed list, so a parcel round trip needs devices
		// to be non-null, including after setDevices.
		if (devices != null)
        {
            dest.writeTypedList(devices);
        }
	}

}

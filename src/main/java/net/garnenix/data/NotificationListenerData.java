package net.garnenix.data;

import java.util.Date;

/**
 *
 * @file    		NotificationListenerData.java
 *
 * @brief			NotificationListener Data storage class.
 */
public class NotificationListenerData
{
	/**
	 * Ids default to empty; dates stay null until a parsable timestamp arrives.
	 */
	private String 	handset_uid 	= "";
	private String	device_uid 		= "";
	private Date	created;
	private Date 	updated;
	
	
	public NotificationListenerData() {}


	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}


	/**
	 * @return the device_uid
	 */
	public String getDeviceID() {
		return device_uid;
	}


	/**
	 * @return the handset_uid
	 */
	public String getHandsetID() {
		return handset_uid;
	}


	/**
	 * @return the updated
	 */
	public Date getUpdated() {
		return updated;
	}


	/**
	 * @param value the created timestamp in seconds
	 */
	public void setCreated(String value) {
		// Seconds since the epoch scaled to milliseconds, so "60" gives 60,000 ms. Non-numeric
		// text is ignored and the old value kept.
		try {
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.created = value_date;
		}
		catch ( Exception e )
		{}
	}


	/**
	 * @param device_uid the device uid to set
	 */
	public void setDeviceID(String device_uid) {
		this.device_uid = device_uid;
	}


	/**
	 * @param handset_uid the handset uid to set
	 */
	public void setHandsetID(String handset_uid) {
		this.handset_uid = handset_uid;
	}


	/**
	 * @param value the updated timestamp in seconds
	 */
	public void setUpdated(String value) {
		// Same seconds-to-milliseconds rule as setCreated.
		try {
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.updated = value_date;
		}
		catch ( Exception e )
		{}
	}
}

package net.garnenix.data;

import java.util.Date;

/**
 *
 * @file    		NotificationHandsetData.java
 *
 * @brief			Notification handset data storage class.
 */
public class NotificationHandsetData
{
	/**
	 * Strings default to empty; the two dates stay null until a valid timestamp is set.
	 */
	private String 	handset_uid 	= "";
	private String 	push_token 		= "";
	private String	platform 		= "";
	private String	manufacturer 	= "";
	private String 	mode 			= "";
	private String	version 		= "";
	private Date	created;
	private Date 	updated;
	
	
	public NotificationHandsetData() {}


	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}


	/**
	 * @return the handset_uid
	 */
	public String getHandsetID() {
		return handset_uid;
	}


	/**
	 * @return the manufacturer
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	
	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}


	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return platform;
	}


	/**
	 * @return the push_token
	 */
	public String getPushToken() {
		return push_token;
	}


	/**
	 * @return the updated
	 */
	public Date getUpdated() {
		return updated;
	}


	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}


	/**
	 * @param value the created timestamp in seconds
	 */
	public void setCreated(String value) {
		// Value is whole seconds since the epoch, scaled to milliseconds: "1500" becomes 1,500,000
		// ms. Text that does not parse as a long, including null or text with spaces, is dropped
		// and the previous date is kept.
		try {
			// (long)1000.0 is just 1000.
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.created = value_date;
		}
		catch ( Exception e )
		{}
	}


	/**
	 * @param handset_uid the handset uid to set
	 */
	public void setHandsetID(String handset_uid) {
		this.handset_uid = handset_uid;
	}



	/**
	 * @param manufacturer the manufacturer to set
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}


	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	
	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}


	/**
	 * @param push_token the push_token to set
	 */
	public void setPushToken(String push_token) {
		this.push_token = push_token;
	}


	/**
	 * @param value the updated timestamp in seconds
	 */
	public void setUpdated(String value) {
		try {
			// Same conversion as setCreated: seconds times 1000, and unparsable text keeps the old
			// date.
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.updated = value_date;
		}
		catch ( Exception e )
		{}
	}


	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}

package net.garnenix.data;

import java.util.Date;

/**
 *
 * @file    		NotificationSettingsData.java
 *
 * @brief			Notification settings data storage class.
 */
public class NotificationSettingsData
{
	/**
	 * Both switches default to off; dates stay null until set.
	 */
	private String 	yoicsid 	= "";
	private String 	email 		= "";
	private String	level 		= "";
	private boolean	push 		= false;
	private boolean	smtp 		= false;
	private Date	created;
	private Date 	updated;
	
	
	public NotificationSettingsData() {}


	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}


	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}


	/**
	 * @return the push
	 */
	public boolean getPush() {
		return push;
	}

	/**
	 * @return the smtp
	 */
	public boolean getSMTP() {
		return smtp;
	}

	
	/**
	 * @return the updated
	 */
	public Date getUpdated() {
		return updated;
	}


	/**
	 * @return the level
	 */
	public String getUserLevel() {
		return level;
	}
	

	/**
	 * @return the yoicsid
	 */
	public String getYoicsID() {
		return yoicsid;
	}


	/**
	 * @param value the created timestamp in seconds
	 */
	public void setCreated(String value) {
		// Seconds since the epoch times 1000, so "2" becomes 2000 ms. Unparsable text keeps the
		// previous date.
		try {
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.created = value_date;
		}
		catch ( Exception e )
		{}
	}


	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	
	/**
	 * @param value "yes" or "on" enables push
	 */
	public void setPush(String value) {
		
		// Case-insensitive: "Yes" or "ON" enable; anything else, including "true" or "1",
		// disables. A null value throws NullPointerException.
		this.push = ( value.toLowerCase().equals("yes") ||
					  value.toLowerCase().equals("on") )? true : false;
	}
	
	
	/**
	 * @param value "yes" or "on" enables smtp
	 */
	public void setSMTP(String value) {
		
		// Same rule as setPush.
		this.smtp = ( value.toLowerCase().equals("yes") ||
					  value.toLowerCase().equals("on") )? true : false;
	}


	/**
	 * @param value the updated timestamp in seconds
	 */
	public void setUpdated(String value) {
		try {
			long ts = Long.parseLong(value) * (long)1000.0;
			
			Date value_date = new Date( ts );
			
			this.updated = value_date;
		}
		catch ( Exception e )
		{}
	}


	/**
	 * @param level the level to set
	 */
	public void setUserLevel(String level) {
		this.level = level;
	}
	

	/**
	 * @param yoicsid the yoicsid to set
	 */
	public void setYoicsID(String yoicsid) {
		this.yoicsid = yoicsid;
	}
}

package net.garnenix.data;

/**
 *
 * @file    		EventData.java
 *
 * @brief			Event Data storage class: one Table row of the event history list, values kept
 * 					as the text the server sent.
 */
public class EventData
{
	private String	id;
	private String	device_uid;
	private String	message;
	private String	timestamp;
	private String	status;
	private String	type;
	private String	delivered;
	private String	created;
	private String	updated;
	
	
	public EventData() {}


	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * @return the device_uid
	 */
	public String getDeviceUid() {
		return device_uid;
	}


	/**
	 * @return the Base64 message
	 */
	public String getMessage() {
		return message;
	}


	/**
	 * @return the timestamp (yyyyMMddHHmmss)
	 */
	public String getTimestamp() {
		return timestamp;
	}


	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}


	public void setId(String value) {
		id = value;
	}


	public void setDeviceUid(String value) {
		device_uid = value;
	}


	public void setMessage(String value) {
		message = value;
	}


	public void setTimestamp(String value) {
		timestamp = value;
	}


	public void setStatus(String value) {
		status = value;
	}


	public void setType(String value) {
		type = value;
	}


	public void setDelivered(String value) {
		delivered = value;
	}


	public void setCreated(String value) {
		created = value;
	}


	public void setUpdated(String value) {
		updated = value;
	}
}

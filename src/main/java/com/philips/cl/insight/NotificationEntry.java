/*
 * Holds one alert for display: sender, title, body, message, clock time, numeric day, type, read
 * flag and payload bytes. The two constructors derive the HH:mm time and a yyyyMMdd integer either
 * from now or from a yyyyMMddHHmmss timestamp. It travels between components as a Parcel: a
 * seven-string array led by stateCode, then a one-flag array, then dateNumber with the type's
 * ordinal, then the payload. writeToParcel and the Parcel constructor must keep that exact order
 * and those array sizes.
 */
package com.philips.cl.insight;

import android.os.Parcel;
import android.os.Parcelable;

import com.philips.cl.insight.foundationclasses.AlertType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationEntry extends StateProvider implements Parcelable {

	private final String      tag         = "NotificationEntry";
	private String            sender;
	private String            title;
	private String            body;
	private String            message;
	private String            time;
	private String            timestamp;

	private AlertType         type;
	Integer dateNumber;
	private String            summary;
	private Boolean           read        = false;
	private boolean           selected;

	private byte[] payload;

	/**
	 * Reads in writeToParcel's order; data[0] is parsed as an integer, so stateCode must travel as
	 * numeric text.
	 */
	public NotificationEntry(Parcel in) {

		String[] data = new String[7];

		in.readStringArray(data);
		stateCode = Integer.parseInt(data[0]);
		message = data[1];
		title = data[2];
		time = data[3];
		timestamp = data[4];
		sender = data[5];
		body = data[6];

		boolean[] read_data = new boolean[1];

		in.readBooleanArray(read_data);
		read = read_data[0];

		int[] type_data = new int[2];

		in.readIntArray(type_data);
		dateNumber = type_data[0];

		// The type goes out as its ordinal and comes back through AlertType.fromIndex.
		type = AlertType.fromIndex(type_data[1]);

		payload = in.createByteArray();
	}

	/**
	 * type, dateNumber and read must be non-null here, since ordinal() and unboxing are called on
	 * them; summary and selected are not written.
	 */
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeStringArray(new String[] { idText(), getMessage(), getTitle(), getTime(),
				getTimestamp(),
				getSender(), getBody() });
		dest.writeBooleanArray(new boolean[] { isRead() });
		dest.writeIntArray(new int[] { dateNumber, type.ordinal() });
		dest.writeByteArray(payload);
	}

	public static final Parcelable.Creator<NotificationEntry> CREATOR = new NotificationEntryCreator2();

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Takes the clock time and yyyyMMdd day from the current moment; title, body, timestamp and
	 * payload stay null.
	 */
	public NotificationEntry(AlertType type, String sender, String message, Integer type_code) {
		super();
		this.type = type;
		this.sender = sender;

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d = new Date();

		this.time = sdf.format(d);
		this.dateNumber = Integer.parseInt(df.format(d));
		this.message = message;
		this.stateCode = type_code;
	}

	public NotificationEntry(AlertType type, String sender, String timestamp, String body,
			String message, Integer type_code
			, byte[] payload, String title) {
		super();
		this.type = type;
		this.sender = sender;
		this.body = body;
		this.timestamp = timestamp;
		this.title = title;
		SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdfI = new SimpleDateFormat("yyyyMMdd");

		Date d = null;
		// A timestamp that fails to parse is logged and replaced by the current time, so time and
		// dateNumber are always filled.
		try {
			d = sdfOld.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (d == null) {
			d = new Date();
		}
		this.time = sdf.format(d);
		this.dateNumber = Integer.parseInt(sdfI.format(d));
		this.message = message;
		this.stateCode = type_code;
		this.payload = payload;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/* (non-Javadoc)
	 * @see com.philips.cl.insight.StateProvider#isEnabled()
	 */
	public boolean isEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.philips.cl.insight.StateProvider#idText()
	 */
	public String idText() {
		return stateCode.toString();
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the type
	 */
	public AlertType getType() {
		return type;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSender() {
		return sender;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * @return the payload
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the read
	 */
	public Boolean isRead() {
		// Starts false; setRead(null) would break writeToParcel's unboxing.
		return read;
	}
}

package com.philips.cl.insight;

/**
 * Date, time and time zone of a camera (/system/settings/datetime).
 */
public class DateTimeSettings {
	public int day;
	public int month;
	public int year;
	public int hours;
	public int minutes;
	public int seconds;
	public String dayName;
	public String monthName;
	public String timezoneAbbreviation;
	public String timezone;
	public String timezoneString;
	public String rawXml;
}

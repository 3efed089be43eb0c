/*
 * Feeds a list of StateProvider entries to a ListView as two kinds of rows. Entries whose
 * isEnabled() is true become section headers showing their name. The rest are cast to
 * NotificationEntry and shown with message, clock-formatted time, read badge, alert-type icon and
 * thumbnail. getView recycles rows by keeping a ViewHolder under a view tag key, and inflates a
 * new row when the recycled one looks like the other kind. Thumbnails come either from the entry's
 * payload bytes or from the ImageLoader built on the ListView, whose folders are set through
 * setImageUrls.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.lazylist.ImageLoader;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.List;

public class AlertAdapter extends ArrayAdapter {

	private Context context;
	private final List notifications;
	private final LayoutInflater inflater;
	/**
	 * Public, and built once in the constructor with the given ListView; getView passes its
	 * thumbnail requests to it.
	 */
	public ImageLoader imageLoader;
	/**
	 * When null, getView skips its first image branch; setImageUrls also hands the array on to
	 * imageLoader.
	 */
	private String []imageUrls;

	/**
	 * terms becomes imageUrls here without being passed to imageLoader; only setImageUrls does
	 * that.
	 */
	public AlertAdapter(final Context context,ListView listView, final List notifications,String []terms) {
		super(context, 0, notifications);
		this.context = context;
		this.notifications = notifications;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(context,listView);
		this.imageUrls=terms;
	}

	/**
	 * Formats an "H:MM" style time to match the device clock setting. In 24-hour mode the input is
	 * returned unchanged. Otherwise the text before the first ':' is the hour: "14:05" becomes
	 * "2:05 PM", "12:15" becomes "12:15 PM" and "00:10" or "24:10" becomes "12:10 AM". Hours 1 to 11
	 * keep their text and get AM appended, so "09:30" becomes "09:30 AM".
	 */
	private StringBuilder convertTime2(String alert_time) {
		
		CrashLogger.logDebug("AlertActivity", "12418", "convertTime()");  
		CrashLogger.logDebug("AlertActivity", "12418","alert_time : "+alert_time);   
		StringBuilder timee=new StringBuilder("");;
		if (DateFormat.is24HourFormat(context)) {
			timee.append(alert_time.toString());
		} else {
			// Keeps only the hour text before the first ':'; in 12-hour mode the input must
			// contain ':', since this substring sits outside the try and a missing ':' throws to
			// the caller.
			timee.append(alert_time.substring(0, alert_time.indexOf(":")));
			try {
				int hour=Integer.parseInt(timee.toString());
				// Clears the hour text once it has parsed, so each branch below writes the whole
				// result from scratch.
				timee.delete(0, timee.toString().length());
				if(hour < 12 && hour != 0){
					timee.append(alert_time + " " + context.getString(R.string.string_am));
				} else if(hour == 12){
					timee.append("12:");
					timee.append(alert_time.substring(alert_time.indexOf(":")+1, alert_time.length()));
					timee.append(" " + context.getString(R.string.string_pm));
				} else if(hour == 24 || hour == 0){
					hour = hour-12;
					timee.append(Math.abs(hour)+":");
					timee.append(alert_time.substring(alert_time.indexOf(":")+1, alert_time.length()));
					timee.append(" " + context.getString(R.string.string_am));
				} else {
					// Any other hour, including 13 to 23 and values above 24, loses 12: "17:45"
					// gives "5:45" and "30:00" gives "18:00".
					hour = hour-12;
					timee.append(hour+":");
					timee.append(alert_time.substring(alert_time.indexOf(":")+1, alert_time.length()));
					timee.append(" " + context.getString(R.string.string_pm));
				}
			} catch (Exception e) {
				// Reached when the hour text is not an int, before the builder was cleared, so the
				// result is that text followed by the full input.
				timee = timee.append(alert_time.toString());
			}
			
		}
		return timee;
	}
	
	
	
	/**
	 * Casts the element at position to StateProvider; an element of another type throws
	 * ClassCastException. getItem relies on this.
	 */
	public StateProvider getEntry(final int position) {
		return (StateProvider) notifications.get(position);
	}

	/**
	 * Stores the array and forwards it to imageLoader.setFolders; a non-null array makes later
	 * getView calls eligible for the first image branch.
	 */
	public void setImageUrls(String []terms){
		imageUrls=terms;
		
		imageLoader.setFolders(imageUrls);
	}
	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(final int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids follow list order and shift when entries are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// Every element must be a StateProvider; enabled ones must also be NamedItem and the rest
		// NotificationEntry, or the casts below throw.
		StateProvider entry = (StateProvider) notifications.get(position);
		NamedItem namedItem = null;
		NotificationEntry notificationEntry = null;

		View crtView = null;

		if (entry.isEnabled()) {
			namedItem = (NamedItem) entry;
			crtView = convertView;

			// A recycled view whose class name contains RelativeLayout is not reused for a header;
			// a new header row is inflated, with a holder that has only subtitle set.
			if (crtView == null
					|| crtView.getClass().getName()
							.contains("RelativeLayout")) {
				crtView = inflater.inflate(R.layout.alert_category_section,
						parent, false);

				final ViewHolder holder = new ViewHolder();
				holder.subtitle = (TextView) crtView
						.findViewById(R.id.alert_category);
				// The holder lives under its own key; the entry itself is stored under a second
				// key at the end of getView.
				crtView.setTag(R.string.viewtag_alert_list_view_holder, holder);

			}
		} else {

			crtView = convertView;
			// For notification rows the test is reversed: a null view, or one whose class name
			// contains LinearLayout, gets a freshly inflated notification row.
			if (crtView == null
					|| crtView.getClass().getName().contains("LinearLayout")) {
				crtView = inflater.inflate(R.layout.notificaton_list_item,
						parent, false);
				final ViewHolder holder = new ViewHolder();
				holder.leftImage = (ImageView) crtView
						.findViewById(R.id.imgNotificationSnapshot);
				holder.rightImage=(ImageView) crtView.findViewById(R.id.imgviewVideo);
				holder.progressBar=(ProgressBar)crtView.findViewById(R.id.imagePreloader);
				holder.label = (TextView) crtView
						.findViewById(R.id.txtNotificationCamName);
				holder.caption = (TextView) crtView
						.findViewById(R.id.txt_alertTime);
				holder.topImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiMotionAlert);
				holder.bottomImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiAudioAlert);
				holder.middleImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiTemperatureAlert);
				holder.badgeImage = (ImageView) crtView
						.findViewById(R.id.imgUnreadAlert);
				crtView.setTag(R.string.viewtag_alert_list_view_holder, holder);

			}
			
		}

		// A recycled view must already carry the holder set when it was inflated here.
		final ViewHolder holder = (ViewHolder) crtView
				.getTag(R.string.viewtag_alert_list_view_holder);

		if (entry.isEnabled()) {

			holder.subtitle.setBackgroundResource(R.drawable.notification_date_bar_background);
			holder.subtitle.setText(namedItem.getName());

		} else {
		

			notificationEntry = (NotificationEntry) entry;

			// A reused view whose holder lacks these fields, such as one built for a header, has
			// them looked up again in its own layout.
			if (holder.label == null || holder.leftImage == null
					|| holder.topImage == null || holder.bottomImage == null) {

				holder.leftImage = (ImageView) crtView
						.findViewById(R.id.imgNotificationSnapshot);
				holder.label = (TextView) crtView
						.findViewById(R.id.txtNotificationCamName);
				holder.caption = (TextView) crtView
						.findViewById(R.id.txt_alertTime);
				holder.topImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiMotionAlert);
				holder.bottomImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiAudioAlert);
				holder.middleImage = (ImageView) crtView
						.findViewById(R.id.ibtnNotiTemperatureAlert);
				
				crtView.setTag(R.string.viewtag_alert_list_view_holder, holder);
			}

			if (holder.label != null) {

				holder.label.setText(notificationEntry.getMessage());

			}

			if (holder.caption != null) {
				CrashLogger.logDebug("AlertAdapter", "12418", "notificationEntry.getNotificationTime() : "+notificationEntry.getTime());
				holder.caption.setText(convertTime2(notificationEntry.getTime()).toString());
			}

			// A null from isRead() leaves the badge as the recycled row had it; true shows the
			// badge and false hides it.
			if (notificationEntry.isRead() != null) {

				if (notificationEntry.isRead()) {

					holder.badgeImage.setVisibility(View.VISIBLE);

				} else {
					holder.badgeImage.setVisibility(View.INVISIBLE);
				}
			}


			// Exactly one of the three alert icons is shown for motion, audio and status alerts.
			// Any other type leaves the icons as the recycled row had them. Only the audio branch
			// checks the views for null.
			if (notificationEntry.getType()==AlertType.MotionAlert) {

				holder.bottomImage.setVisibility(View.GONE);
				holder.middleImage.setVisibility(View.GONE);
				holder.topImage.setVisibility(View.VISIBLE);

			} else if (notificationEntry.getType()==AlertType.AudioAlert) {

				if (holder.bottomImage != null) {
					holder.bottomImage.setVisibility(View.VISIBLE);
				}

				if (holder.topImage != null) {
					holder.topImage.setVisibility(View.GONE);
				}

				if (holder.middleImage != null) {
					holder.middleImage.setVisibility(View.GONE);
				}

			} else if (notificationEntry.getType()==AlertType.StatusAlert) {

				holder.bottomImage.setVisibility(View.GONE);
				holder.middleImage.setVisibility(View.VISIBLE);
				holder.topImage.setVisibility(View.GONE);

			}

			// With no payload, the image is requested from imageLoader when imageUrls is set and
			// the title is not in ImageLoader.failedUrls. Otherwise a titled entry is still
			// requested when AppConfig.isDefaultOn is false. In the remaining cases the no_image
			// drawable is shown. A payload is decoded straight into the view.
			if (holder.leftImage != null) {

				if (notificationEntry.getPayload() == null) {
					if(imageUrls!=null && notificationEntry.getTitle()!=null && ImageLoader.failedUrls.contains(notificationEntry.getTitle())==false){
						
						imageLoader.displayImage(context, notificationEntry.getTitle(), holder.leftImage,holder.progressBar,notificationEntry.getSummary()); 
						// In every branch, rightImage is shown only when the entry has a body and
						// AppConfig.isDefaultOn is true; otherwise it is hidden.
						if (notificationEntry.getBody()!=null)
							{
							if(AppConfig.isDefaultOn)
								holder.rightImage.setVisibility(View.VISIBLE);
							else
								holder.rightImage.setVisibility(View.GONE);
							}
						else
						{
							holder.rightImage.setVisibility(View.GONE);
						}
						
					}
					else if(notificationEntry.getTitle()!=null)
					{
						if(!AppConfig.isDefaultOn)
						{
							
							ImageLoader.failedUrls.contains(notificationEntry.getTitle());
							imageLoader.displayImage(context, notificationEntry.getTitle(), holder.leftImage,holder.progressBar,notificationEntry.getSummary());
							holder.rightImage.setVisibility(View.GONE);
						}
						else
						{
							holder.leftImage.setImageResource(R.drawable.no_image);
							holder.progressBar.setVisibility(View.GONE);
							holder.rightImage.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.leftImage.setImageResource(R.drawable.no_image);
						holder.progressBar.setVisibility(View.GONE);
						holder.rightImage.setVisibility(View.GONE);
					}

				} else {

					if (holder.progressBar != null) {
						holder.progressBar.setVisibility(View.GONE);
					}
					if (notificationEntry.getBody()!=null)
					{
						if(AppConfig.isDefaultOn)
							holder.rightImage.setVisibility(View.VISIBLE);
						else
							holder.rightImage.setVisibility(View.GONE);
						
					}
					else
					{
						holder.rightImage.setVisibility(View.GONE);
					}
					// The whole payload array is decoded as one bitmap, synchronously on the
					// calling thread.
					holder.leftImage.setImageBitmap(BitmapFactory
							.decodeByteArray(notificationEntry.getPayload(), 0,
									notificationEntry.getPayload().length));
				}
			}

			// Stores the entry under its own tag key so code holding the row can read back which
			// notification it shows; header rows get no entry tag.
			crtView.setTag(R.string.viewtag_alert_list_notification_entry,
					notificationEntry);
		}
		return crtView;
	}

	

	
}

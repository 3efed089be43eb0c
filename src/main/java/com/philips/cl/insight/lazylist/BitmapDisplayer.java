/*
 * Runs on the UI thread to put a finished download into its list row: it walks the visible
 * children of the loader's ListView, picks the first whose tagged NotificationEntry has a title
 * equal to the image url, and shows the bitmap or a placeholder there while hiding that row's
 * spinner. When that row lacks either view, it broadcasts an "ImageDownloaded" intent through the
 * stored context instead.
 */
package com.philips.cl.insight.lazylist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.philips.cl.insight.NotificationEntry;
import com.philips.cl.insight.R;

class BitmapDisplayer implements Runnable {
	ImageToLoad photo;
	Bitmap bitmap;
	Context context;
	final ImageLoader loader;

	public BitmapDisplayer(ImageLoader imageLoader, Bitmap b,
			ImageToLoad p, Context context) {
		this.loader = imageLoader;
		bitmap = b;
		photo = p;
		this.context = context;
	}

	@Override
	public void run() {
		// The reuse check does not stop the update; rows are matched by url below
		loader.isViewReused(photo);

		NotificationEntry entry;
		ImageView imgSnapshot = null;
		ProgressBar progressBar = null;

		// The index starts at 0, so every visible child is examined.
		for (int i = 0; i < loader.listView.getChildCount(); i++) {
			entry = (NotificationEntry) loader.listView.getChildAt(i).getTag(
					R.string.viewtag_alert_list_notification_entry);
			// Rows are matched by the entry's title, so whichever row now shows this url gets the
			// image, no matter which ImageView the request named.
			if (entry != null && entry.getTitle() != null
					&& entry.getTitle().equals(photo.url)) {

				imgSnapshot = (ImageView) loader.listView.getChildAt(i)
						.findViewById(R.id.imgNotificationSnapshot);
				progressBar = (ProgressBar) loader.listView.getChildAt(i)
						.findViewById(R.id.imagePreloader);
				if (imgSnapshot != null && progressBar != null) {
					// A null bitmap means the fetch failed, so the row gets the no_image drawable.
					if (bitmap != null)
						imgSnapshot.setImageBitmap(bitmap);
					else
						imgSnapshot
								.setImageResource(R.drawable.no_image);
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);

				} else {
					Intent i1 = new Intent("ImageDownloaded");
					context.sendBroadcast(i1);
				}
				break;
			}
		}

	}
}

/*
 * Runs one fetch on the loader's thread pool, then posts a BitmapDisplayer to the UI thread of the
 * Activity that owns the target ImageView.
 */
package com.philips.cl.insight.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

class PhotoLoader implements Runnable {
	ImageToLoad photo;
	Context context;
	final ImageLoader loader;

	PhotoLoader(ImageLoader imageLoader, ImageToLoad photoToLoad,
			Context context) {
		this.loader = imageLoader;
		photo = photoToLoad;
		this.context = context;
	}

	@Override
	public void run() {
		Bitmap bmp = loader.getBitmap(context, photo.url);
		loader.loadingUrls.remove(photo.url);
		if (bmp == null) {
			// A failed url is still displayed below with a null bitmap, which gives the row the
			// placeholder.
			if(!ImageLoader.failedUrls.contains(photo.url))
				ImageLoader.failedUrls.add(photo.url);
		}
		else {
			// The height is recomputed from the width: 640 wide becomes 480 high for model M100
			// (4:3) and 360 for others (16:9).
			if ("M100".equalsIgnoreCase(photo.model)) {
				bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), (int)(bmp
						.getWidth() * 3.0f / 4.0f), true);
			}
			else {
				bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), (int)(bmp
						.getWidth() * 9.0f / 16.0f), true);
				
			}
			
			ImageLoader.memoryCache.put(photo.url, bmp);
		}
		// The reuse check does not stop the display; the displayer matches rows by url
		loader.isViewReused(photo);

		BitmapDisplayer bd = new BitmapDisplayer(loader, bmp, photo, context);

		// View updates must run on the UI thread; the cast requires the ImageView's context to be
		// an Activity.
		Activity activity = (Activity) photo.imageView.getContext();
		activity.runOnUiThread(bd);
	}
}

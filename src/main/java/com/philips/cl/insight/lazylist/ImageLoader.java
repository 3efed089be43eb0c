/*
 * Loads bitmaps for ListView rows in the background. displayImage serves the shared memory cache
 * at once; on a miss it shows a placeholder and spinner and, unless the url is already loading,
 * queues a PhotoLoader on a five-thread pool. That worker calls getBitmap, which tries the on-disk
 * cache before an HTTP download, then caches the result and posts a BitmapDisplayer to the UI
 * thread.
 */
package com.philips.cl.insight.lazylist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.R;
import com.philips.cl.insight.foundationclasses.DropboxUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	/**
	 * Urls with a queued or running job; PhotoLoader removes its url when the fetch ends, so a
	 * later displayImage can queue it again.
	 */
	public ArrayList loadingUrls;
	/**
	 * Static, so every ImageLoader instance shares this cache; failedUrls below is shared the same
	 * way.
	 */
	public static MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	public static ArrayList failedUrls = new ArrayList();
	/**
	 * Weak keys let views that are no longer referenced drop out of the map without explicit
	 * removal.
	 */
	private Map imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Map progressBars = Collections
			.synchronizedMap(new WeakHashMap<ProgressBar, String>());
	ExecutorService executor;
	private String[] folders;
	private final String TAG = "ImageLoader";
	private String screenSize = "";
	final int placeholderId = R.drawable.no_image;
	ListView listView;

	public ImageLoader(Context context, ListView listView) {
		loadingUrls = new ArrayList();
		this.listView = listView;
		fileCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);
		folders = DropboxUtility.getInstance().loadAccessToken(context,
				AppSession.loginData.getEmail());

		// Extra-large and large screens both map to "large", normal to "medium" and small to
		// "small"; any other size leaves screenSize empty.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			screenSize = "large";
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			screenSize = "large";
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			screenSize = "medium";
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			screenSize = "small";
		}
		
		
	}

	public void displayImage(Context context, String url, ImageView imageView, ProgressBar progress, String model) {
		
		// The url is recorded for the view first, so isViewReused compares against this latest
		// request.
		imageViews.put(imageView, url);
		progressBars.put(progress, url);
		Bitmap bitmap = memoryCache.get(url);
		
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			progress.setVisibility(View.GONE);
		}
		else {
			progress.setVisibility(View.VISIBLE);
			// Skipping urls already loading stops repeated calls for one row from queuing
			// duplicate downloads.
			if(!loadingUrls.contains(url))
				queuePhoto(context, url, imageView, progress, model);
			imageView.setImageResource(R.drawable.no_image);
		}
	}

	private void queuePhoto(Context context, String url, ImageView imageView, ProgressBar progress, String model) {
		ImageToLoad p = new ImageToLoad(this, url, imageView, progress, model);
		if(!loadingUrls.contains(url))
			loadingUrls.add(url);
		executor.submit(new PhotoLoader(this, p, context));
	}

	final Bitmap getBitmap(Context context, String url) {

		File f = fileCache.getFile(url);
		// from SD cache
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;

		// from web
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}

			// A stream BitmapFactory cannot decode yields null here, just as an IOException does
			// below.
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				fis.close();
			}

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// With inSampleSize 8, each output pixel covers an 8x8 block, so the 1000x600 image
			// decodes to about 125x75.
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(fis, null, o2);
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Returns true when the view has no recorded url or now holds a different one from this
	 * request.
	 */
	boolean isViewReused(ImageToLoad photoToLoad) {
		String tag = (String) imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	public void setFolders(String[] folders) {
		this.folders = folders;
	}

}

/*
 * Maps image URLs to files in one cache directory: an "insight" folder on external storage when it
 * is mounted, else the app's internal cache dir, created if absent.
 */
package com.philips.cl.insight.lazylist;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;

public class FileCache {

	private File cacheDir;
	private final String tag = "FileCache";

	public FileCache(Context context) {

		// Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment
					.getExternalStorageDirectory(),
					"insight");
		else
			cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

	}

	public File getFile(String url) {
		String filename = URLEncoder.encode(url);
		File f = new File(cacheDir, filename);
		return f;
	}

	public void removeFile(String url) {
		if (url != null) {
			String filename = URLEncoder.encode(url);
			// listFiles returns null when the directory cannot be read, hence the check.
			File[] files = cacheDir.listFiles();
			if(files != null)
				for (File file : files) {
					if (file.getName().equals(filename)) {
						file.delete();
						break;
					}
				}
		}
	}

}

/*
 * Carries one request's url, target views, model string and owning loader from queuePhoto through
 * PhotoLoader to BitmapDisplayer.
 */
package com.philips.cl.insight.lazylist;

import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageToLoad {
	public String url;
	public ImageView imageView;
	public ProgressBar progressBar;
	public String model;

	final ImageLoader loader;

	public ImageToLoad(ImageLoader imageLoader, String u, ImageView i, ProgressBar p, String model) {
		this.loader = imageLoader;
		url = u;
		imageView = i;
		progressBar = p;
		this.model = model;
	}
}

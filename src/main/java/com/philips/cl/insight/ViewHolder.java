/*
 * Plain holder of public view references, six image views, three text views and one progress bar,
 * with no methods of its own.
 */
package com.philips.cl.insight;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	public ImageView leftImage;
	public ImageView topImage;
	public ImageView rightImage;
	public ImageView middleImage;
	public TextView label;
	public ProgressBar progressBar;
	public TextView subtitle;
	public TextView caption;
	public ImageView badgeImage;
	public ImageView bottomImage;
}

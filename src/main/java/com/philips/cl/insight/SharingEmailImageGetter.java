/*
 * Supplies drawables for the img tags in ShareFriendTask's invitation email, mapping two exact
 * source names to bundled images and any other source to null.
 */
package com.philips.cl.insight;

import android.graphics.drawable.Drawable;
import android.text.Html;

class SharingEmailImageGetter implements Html.ImageGetter {

    final ShareFriendTask task;

    SharingEmailImageGetter(ShareFriendTask a) {
        task = a;
    }

    /**
     * Used by HTML code to get images on email sharing
     */
    @Override
    public Drawable getDrawable(String source) {

        int id = 0;
        if (source.equals("app_store_image.gif")) {
            id = R.drawable.app_store_image;
        } else if (source.equals("google_play_image.gif")) {
            id = R.drawable.google_play_image;
        } else {
            return null;
        }

        Drawable drawable = null;
        drawable = task.activity.getResources().getDrawable(id);
        // Bounds are set to the intrinsic size because a drawable's bounds start empty and it
        // would otherwise draw at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }
}

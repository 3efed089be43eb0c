/*
 * Rebuilds Camera objects from a Parcel through Camera's Parcel constructor, and allocates Camera
 * arrays.
 */
package com.philips.cl.insight;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraCreator implements Parcelable.Creator 
{
	@Override
	public Camera createFromParcel(Parcel in) 
	{
        return new Camera(in);
    }

	@Override
	public Camera[] newArray(int size) 
	{
        return new Camera[size];
    }
}

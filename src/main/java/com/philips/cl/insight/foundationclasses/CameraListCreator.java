/*
 * Rebuilds CameraList objects from a Parcel for Android's Parcelable machinery; both parse methods
 * call the CameraList Parcel constructor, and newArray delegates to createArray, which returns an
 * array of nulls.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraListCreator implements Parcelable.Creator
{

    public CameraList parseFromParcel(Parcel in)
    {
        return new CameraList(in);
    }

    public CameraList[] createArray(int size)
    {
        return new CameraList[size];
    }

    @Override
    public CameraList[] newArray(int arg0)
    {
        return createArray(arg0);
    }

    @Override
    public CameraList createFromParcel(Parcel arg0)
    {
        return new CameraList(arg0);
    }
}

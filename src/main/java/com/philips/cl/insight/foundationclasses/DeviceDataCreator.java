/*
 * Rebuilds DeviceData objects from a Parcel for Android's Parcelable machinery; both parse methods
 * call the DeviceData Parcel constructor, and newArray delegates to createArray, which returns an
 * array of nulls.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceDataCreator implements Parcelable.Creator
{

    public DeviceData parseFromParcel(Parcel in)
    {
        return new DeviceData(in);
    }

    public DeviceData[] createArray(int size)
    {
        return new DeviceData[size];
    }

    @Override
    public DeviceData[] newArray(int arg0)
    {
        return createArray(arg0);
    }

    @Override
    public DeviceData createFromParcel(Parcel arg0)
    {
        return new DeviceData(arg0);
    }
}

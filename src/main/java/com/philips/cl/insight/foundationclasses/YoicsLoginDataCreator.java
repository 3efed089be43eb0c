/*
 * Rebuilds YoicsLoginData objects from a Parcel for Android's Parcelable machinery; both parse
 * methods call the YoicsLoginData Parcel constructor, and newArray delegates to createArray, which
 * returns an array of nulls.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class YoicsLoginDataCreator implements Parcelable.Creator
{

    public YoicsLoginData parseFromParcel(Parcel in)
    {
        return new YoicsLoginData(in);
    }

    public YoicsLoginData[] createArray(int size)
    {
        return new YoicsLoginData[size];
    }

    @Override
    public YoicsLoginData[] newArray(int arg0)
    {
        return createArray(arg0);
    }

    @Override
    public YoicsLoginData createFromParcel(Parcel arg0)
    {
        return new YoicsLoginData(arg0);
    }
}

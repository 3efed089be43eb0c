/*
 * Restores the shared InsightEventManager from a Parcel instead of building a new object. Both
 * parse methods read the parcel's entries into the single instance and return that instance, so
 * unparceling changes global state that other holders of the manager see.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class InsightEventManagerCreator implements Parcelable.Creator
{

    public InsightEventManager parseFromParcel(Parcel in)
    {
        InsightEventManager.getInstance().readEntries(in);
        return InsightEventManager.getInstance();
    }

    public InsightEventManager[] createArray(int size)
    {
        return new InsightEventManager[size];
    }

    @Override
    public InsightEventManager[] newArray(int arg0)
    {
        return createArray(arg0);
    }

    @Override
    public InsightEventManager createFromParcel(Parcel arg0)
    {
        InsightEventManager.getInstance().readEntries(arg0);
        return InsightEventManager.getInstance();
    }
}

/*
 * Parcelable creator for YoicsData. createFromParcel builds one through its Parcel constructor,
 * and newArray allocates a typed array of the requested size.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class YoicsDataCreator implements Parcelable.Creator {

	public YoicsData createYoicsData(Parcel source) {
		return new YoicsData(source);
	}

	public YoicsData[] newYoicsDataArray(int size) {
		return new YoicsData[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createYoicsData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newYoicsDataArray(size);
	}
}

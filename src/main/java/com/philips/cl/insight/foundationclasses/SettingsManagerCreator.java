/*
 * Parcelable creator for InsightSettingsManager that reads parcel data into the existing singleton
 * rather than building a new object, so each unparcel returns that same instance.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class SettingsManagerCreator implements Parcelable.Creator {

	public InsightSettingsManager readFromParcel(Parcel parcel) {
		InsightSettingsManager.getInstance().readFromParcel(parcel);
		return InsightSettingsManager.getInstance();
	}

	public InsightSettingsManager[] createArray(int size) {
		return new InsightSettingsManager[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}

/*
 * Parcelable creator that rebuilds a SettingsParcel through its Parcel constructor. The overridden
 * creator methods only delegate to the typed helpers.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

final class SettingsParcelCreator implements Parcelable.Creator {

	public SettingsParcel createSettingsParcel(Parcel source) {
		return new SettingsParcel(source);
	}

	public SettingsParcel[] newSettingsParcelArray(int size) {
		return new SettingsParcel[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createSettingsParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newSettingsParcelArray(size);
	}
}

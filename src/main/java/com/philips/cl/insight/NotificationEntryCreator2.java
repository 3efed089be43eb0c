/*
 * Parcelable creator for NotificationEntry. createFromParcel builds an entry through its Parcel
 * constructor, and newArray returns an array of the given size with every slot null.
 */
package com.philips.cl.insight;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationEntryCreator2 implements Parcelable.Creator<NotificationEntry> {
	public NotificationEntry createEntry(final Parcel parcel) {
		return new NotificationEntry(parcel);
	}

	public NotificationEntry[] newEntryArray(final int n) {
		return new NotificationEntry[n];
	}

	@Override
	public NotificationEntry createFromParcel(Parcel source) {
		return createEntry(source);
	}

	@Override
	public NotificationEntry[] newArray(int size) {
		return newEntryArray(size);
	}

}

package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable object which returns a list of Settings Items.
 */
public class SettingsParcel implements Parcelable{
	
	/**
	 * Instantiates a new settings parcel.
	 */
	public SettingsParcel(){}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Items are written before label, the order the Parcel constructor reads them back.
		dest.writeList(items);
		dest.writeString(label);
	}
	
	/**
	 * Instantiates a new settings parcel.
	 *
	 * @param parcel the parcel
	 */
	public SettingsParcel(Parcel parcel){
		// items has no initializer, and readList adds into the list it is given, so a fresh list
		// is created first.
		items = new ArrayList<String>();
		// Items are expected to be strings, so the String class loader is used to read them.
		parcel.readList(items, String.class.getClassLoader());
		label = parcel.readString();
	}
	
	/** The Constant CREATOR. */
	public static final Parcelable.Creator CREATOR = new SettingsParcelCreator();
	
	/** The label. */
	private String label;
	
	/** The items. */
	private List items;
	
	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel(){
		return label;
	}
	
	/**
	 * Sets the label.
	 *
	 * @param label the new label
	 */
	public void setLabel(String label){
		this.label = label;
	}
	
	/**
	 * Sets the items.
	 *
	 * @param items the new items
	 */
	public void setItems(List items){
		this.items = items;
	}
	
	/**
	 * Gets the items.
	 *
	 * @return the items
	 */
	public List getItems(){
		return items;
	}
}

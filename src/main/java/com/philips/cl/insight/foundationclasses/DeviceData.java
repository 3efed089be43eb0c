package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable copy of one device of the account API's device list (net.garnenix.data.DeviceData),
 * so the lists can be kept in a saved Bundle. The parcel holds one string array in this order:
 * ownerUsername, deviceType, deviceAddress, deviceAlias, deviceState, manufacturer, serviceTitle,
 * lastIP, lastInternalIP.
 */
public class DeviceData implements Parcelable
{
    private String ownerUsername;
    private String deviceType;
    private String deviceAddress;
    private String deviceAlias;
    private String deviceState;
    private String manufacturer;
    private String serviceTitle;
    private String lastIP;
    private String lastInternalIP;

    public static final Parcelable.Creator CREATOR = new DeviceDataCreator();

    public DeviceData(net.garnenix.data.DeviceData data)
    {
        this.ownerUsername = data.getOwnerUsername();
        this.deviceType = data.getDeviceType();
        this.deviceAddress = data.getDeviceAddress();
        this.deviceAlias = data.getDeviceAlias();
        this.deviceState = data.getDeviceState();
        this.manufacturer = data.getManufacturer();
        this.serviceTitle = data.getServiceTitle();
        this.lastIP = data.getLastIP();
        this.lastInternalIP = data.getLastInternalIP();
    }

    public DeviceData(Parcel source)
    {
        String[] values = new String[9];
        source.readStringArray(values);
        this.ownerUsername = values[0];
        this.deviceType = values[1];
        this.deviceAddress = values[2];
        this.deviceAlias = values[3];
        this.deviceState = values[4];
        this.manufacturer = values[5];
        this.serviceTitle = values[6];
        this.lastIP = values[7];
        this.lastInternalIP = values[8];
    }

    public String getOwnerUsername()
    {
        return this.ownerUsername;
    }

    public String getDeviceType()
    {
        return this.deviceType;
    }

    public String getDeviceAddress()
    {
        return this.deviceAddress;
    }

    public String getDeviceAlias()
    {
        return this.deviceAlias;
    }

    public void setDeviceAlias(String value)
    {
        this.deviceAlias = value;
    }

    public String getDeviceState()
    {
        return this.deviceState;
    }

    public String getManufacturer()
    {
        return this.manufacturer;
    }

    public String getServiceTitle()
    {
        return this.serviceTitle;
    }

    public String getLastIP()
    {
        return this.lastIP;
    }

    public String getLastInternalIP()
    {
        return this.lastInternalIP;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel destination, int flags)
    {
        destination.writeStringArray(new String[] { ownerUsername, deviceType, deviceAddress, deviceAlias, deviceState,
                manufacturer, serviceTitle, lastIP, lastInternalIP });
    }
}

/*
 * Parcelable copy of login data. The constructor that takes LoginData copies five strings,
 * writeToParcel writes them as one string array, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.philips.cl.insight.foundationclasses;

import android.os.Parcel;
import android.os.Parcelable;

import net.garnenix.data.LoginData;

public class YoicsLoginData implements Parcelable
{
    private String authToken;
    private String email;
    private String passwordHash;
    private String userId;
    private String userLevel;

    public YoicsLoginData(LoginData loginData)
    {
        this.email = loginData.getEmail();
        this.userId = loginData.getUserId();
        this.userLevel = loginData.getUserLevel();
        this.authToken = loginData.getAuthToken();
        this.passwordHash = loginData.getPasswordHash();
    }

    public YoicsLoginData(Parcel source)
    {
        final int size = 5;
        String[] values = new String[size];
        // readStringArray needs an array as long as the one written, so the size of five and the
        // order (email, user id, user level, auth token, password hash) must match writeToParcel
        // exactly; a length mismatch makes it throw.
        source.readStringArray(values);

        this.email = values[0];
        this.userId = values[1];
        this.userLevel = values[2];
        this.authToken = values[3];
        this.passwordHash = values[4];
    }

    public int describeContents()
    {
        return 0;
    }

    public String getAuthToken()
    {
        return this.authToken;
    }

    public String getEmail()
    {
        return this.email;
    }

    public String getPasswordHash()
    {
        return this.passwordHash;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public String getUserLevel()
    {
        return this.userLevel;
    }

    public void writeToParcel(Parcel destination, int arg1)
    {
        destination.writeStringArray(new String[] { this.getEmail(), this.getUserId(), this.getUserLevel(), this.getAuthToken(), this.getPasswordHash() });
    }

    /**
     * Parcel readers look this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new YoicsLoginDataCreator();

}

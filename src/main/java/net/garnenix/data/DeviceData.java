/*
 * A plain holder for one device's string fields, plus a helper that flattens a list of these into
 * an array. Every field starts as an empty string, so the getters return "" until a setter is
 * called. The setters store whatever they are given, null included. convertArray turns a list of
 * DeviceData into rows of alias and owner username.
 */
package net.garnenix.data;

import java.util.List;

public class DeviceData
{
    // ===========================================================
    // Fields
    // ===========================================================

    private String ownerusername = "";
    private String devicetype = "";
    private String deviceaddress = "";
    private String devicealias = "";
    private String devicestate = "";
    private String manufacturer = "";
    private String servicetitle = "";
    private String lastip = "";
    private String lastinternalip = "";

    // ===========================================================
    // Getters and Setters
    // ===========================================================

    public String getDeviceAddress()
    {
        return this.deviceaddress;
    }

    public String getDeviceAlias()
    {
        return this.devicealias;
    }

    public String getDeviceState()
    {
        return this.devicestate;
    }

    public String getDeviceType()
    {
        return this.devicetype;
    }

    public String getLastIP()
    {
        return this.lastip;
    }

    public String getLastInternalIP()
    {
        return this.lastinternalip;
    }

    public String getManufacturer()
    {
        return this.manufacturer;
    }

    public String getOwnerUsername()
    {
        return this.ownerusername;
    }

    public String getServiceTitle()
    {
        return this.servicetitle;
    }

    public void setDeviceAddress(String value)
    {
        this.deviceaddress = value;
    }

    public void setDeviceAlias(String value)
    {
        this.devicealias = value;
    }

    public void setDeviceState(String value)
    {
        this.devicestate = value;
    }

    public void setDeviceType(String value)
    {
        this.devicetype = value;
    }

    public void setLastIP(String value)
    {
        this.lastip = value;
    }

    public void setLastInternalIP(String value)
    {
        this.lastinternalip = value;
    }

    public void setManufacturer(String value)
    {
        this.manufacturer = value;
    }

    public void setOwnerUserName(String value)
    {
        this.ownerusername = value;
    }

    public void setServiceTitle(String value)
    {
        this.servicetitle = value;
    }

    /**
     * Builds one two-column row per list element: alias in column 0, owner username in column 1.
     * For example, a list of 2 items gives {{alias0, owner0}, {alias1, owner1}}, and an empty list
     * gives an array of length 0.
     */
    public static String[][] convertArray(List list)
    {
        try {
            String[][] deviceMap = new String[list.size()][2];
            for (int i = 0; i < list.size(); i++) {
                DeviceData data = (DeviceData) list.get(i);
                deviceMap[i][0] = data.getDeviceAlias();
                deviceMap[i][1] = data.getOwnerUsername();
            }
            return deviceMap;
        } catch (Exception e) {
            // Any exception in the loop gives null instead of a partial array, for example when
            // the list is null or an element is not a DeviceData.
            return null;
        }
    }
}

/*
 * Holds the numeric status code of a remote call; the Dropbox account check, for example, stores
 * the HTTP status here, or 500 when no response came back.
 */
package com.philips.cl.insight.foundationclasses;

public class ApiResponse
{
    private Object payload;
    private int statusCode;

    public ApiResponse()
    {
        this.payload = null;
    }

    public int getStatusCode()
    {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }
}

/*
 * Three message kinds: plain message, request and response.
 */
package com.philips.cl.insight;

public enum MessageType
{
    MESSAGE, REQUEST, RESPONSE;
}

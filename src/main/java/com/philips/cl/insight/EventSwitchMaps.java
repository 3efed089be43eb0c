/*
 * Declares an empty class with no fields or methods.
 */
package com.philips.cl.insight;

class EventSwitchMaps {
}

/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.philips.cl.insight;

class EmptyPlaceholder
{

}

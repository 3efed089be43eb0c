/*
 * Orders FirmwareDetails so that CameraFwVersionRequest finds its newest revision at index 0 after
 * sorting.
 */
package com.philips.cl.insight;

import java.util.Comparator;

class RevisionComparator implements Comparator
{
	final CameraFwVersionRequest instance;

	RevisionComparator(CameraFwVersionRequest instance)
	{
		this.instance = instance;
	}
	
    /**
     * Orders by descending revisionSequence compared as numbers, so "10" sorts before "9".
     */
    public int compareSequences(FirmwareDetails fd1, FirmwareDetails fd2)
    {
    	String sq1 = fd1.revisionSequence;
 
        // Swapping the operands reverses the order. A null or non-numeric sequence makes
        // Long.valueOf throw NumberFormatException.
        return (Long.valueOf(fd2.revisionSequence).compareTo(Long.valueOf(sq1))); 
    }
    
    @Override
    public int compare(Object fd1, Object fd2)
    {
    	return compareSequences((FirmwareDetails)fd1, (FirmwareDetails)fd2);
    }
}

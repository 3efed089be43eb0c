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
     * Orders by descending revisionSequence compared as strings, so "9" sorts before "10".
     */
    public int compareSequences(FirmwareDetails fd1, FirmwareDetails fd2)
    {
    	String sq1 = fd1.revisionSequence;
 
        return (fd2.revisionSequence.compareTo(sq1)); 
    }
    
    @Override
    public int compare(Object fd1, Object fd2)
    {
    	return compareSequences((FirmwareDetails)fd1, (FirmwareDetails)fd2);
    }
}

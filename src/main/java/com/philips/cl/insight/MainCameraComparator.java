/*
 * Sorts cameras marked as the main monitor before the others. Two cameras with the same flag
 * compare as equal.
 */
package com.philips.cl.insight;

import java.util.Comparator;

final class MainCameraComparator
    implements Comparator
{

    public int compareByMainFlag(Camera cam1, Camera cam2)
    {
        int sortByFlag = 0;
        // The four branches cover every pair of flags. Main before non-main gives -1, the reverse
        // gives 1, and equal flags give 0.
        if(cam1.isMainMonitor && !cam2.isMainMonitor)
            sortByFlag = -1;
        else
        if(cam1.isMainMonitor && cam2.isMainMonitor)
            sortByFlag = 0;
        else
        if(!cam1.isMainMonitor && !cam2.isMainMonitor)
            sortByFlag = 0;
        else
        if(!cam1.isMainMonitor && cam2.isMainMonitor)
            sortByFlag = 1;
        return sortByFlag;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByMainFlag((Camera)obj, (Camera)obj1);
    }

}

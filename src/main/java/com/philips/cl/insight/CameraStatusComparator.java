package com.philips.cl.insight;

import java.util.Comparator;

final class CameraStatusComparator
    implements Comparator
{

    public int compareByStatus(Camera cam1, Camera cam2)
    {
        return cam1.status >= cam2.status ? cam1.status != cam2.status ? 1 : 0 : -1;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByStatus((Camera)obj, (Camera)obj1);
    }

}

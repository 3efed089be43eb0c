/*
 * Sorts Camera objects by ascending cameraState, so a camera in state 0 comes before one in state
 * 4.
 */
package com.philips.cl.insight;

import java.util.Comparator;

final class CameraStatusComparator
    implements Comparator
{

    public int compareByStatus(Camera cam1, Camera cam2)
    {
        return cam1.cameraState >= cam2.cameraState ? cam1.cameraState != cam2.cameraState ? 1 : 0 : -1;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByStatus((Camera)obj, (Camera)obj1);
    }

}

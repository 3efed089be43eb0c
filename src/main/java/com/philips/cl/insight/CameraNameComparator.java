package com.philips.cl.insight;

import android.text.TextUtils;

import java.util.Comparator;

final class CameraNameComparator
    implements Comparator
{

    public int compareByName(Camera cam1, Camera cam2)
    {
        if(cam1 == null || cam2 == null || TextUtils.isEmpty(cam1.cameraName) || TextUtils.isEmpty(cam2.cameraName))
        {
            return 0;
        }
        else
        {
            return cam1.cameraName.toLowerCase().compareTo(cam2.cameraName.toLowerCase());
        }
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByName((Camera)obj, (Camera)obj1);
    }

}

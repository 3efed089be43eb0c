/*
 * Sorts Camera objects alphabetically by their cameraName, ignoring case, so it can be passed to
 * the standard collection sort methods.
 */
package com.philips.cl.insight;

import android.text.TextUtils;

import java.util.Comparator;

final class CameraNameComparator
    implements Comparator
{

    public int compareByName(Camera cam1, Camera cam2)
    {
        // A null camera or a null or empty name counts as empty. Empty entries sort first and tie
        // with each other, so "" comes before "Attic".
        boolean empty1 = cam1 == null || TextUtils.isEmpty(cam1.cameraName);
        boolean empty2 = cam2 == null || TextUtils.isEmpty(cam2.cameraName);
        if(empty1 || empty2)
        {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        else
        {
            // Both names are lowercased before comparing, so "attic" and "Bedroom" compare as a
            // against b, and "attic" sorts first.
            return cam1.cameraName.toLowerCase().compareTo(cam2.cameraName.toLowerCase());
        }
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByName((Camera)obj, (Camera)obj1);
    }

}

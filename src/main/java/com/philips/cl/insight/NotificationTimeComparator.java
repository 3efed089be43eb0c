/*
 * Orders notification entries newest first by their numeric timestamps. For timestamps 200 and 100
 * it returns -1, so 200 sorts first. A timestamp that isn't numeric throws NumberFormatException,
 * and a non-NotificationEntry argument throws on the cast.
 */
package com.philips.cl.insight;

import java.util.Comparator;

class NotificationTimeComparator implements Comparator<Object>
{
	final FilterAlertsStepThreeActivity activity;

	NotificationTimeComparator (FilterAlertsStepThreeActivity activity) {
		this.activity = activity;
	}

  public int compareByTime(NotificationEntry firstEntry, NotificationEntry secondEntry)
    {
      long firstEntryTime = Long.parseLong(firstEntry.getTimestamp());
      long secondEntryTime = Long.parseLong(secondEntry.getTimestamp());

      if(firstEntryTime > secondEntryTime)
        return -1;
      else if(firstEntryTime == secondEntryTime)
        return 0;
      return 1;
   }

	@Override
	public int compare(Object object1, Object object2) {
		return compareByTime((NotificationEntry)object1, (NotificationEntry)object2);
	}
}

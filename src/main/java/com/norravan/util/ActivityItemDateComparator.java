/*
 * Sorts activity items newest first: the second item's published value is compared with the
 * first's, reversing natural order.
 */
package com.norravan.util;

import com.norravan.model.ActivityItem;

import java.util.Comparator;

public class ActivityItemDateComparator implements Comparator<ActivityItem> {

    @Override
    public int compare(ActivityItem ai1, ActivityItem ai2) {
        return ai2.getPublished().compareTo(ai1.getPublished());
    }
}

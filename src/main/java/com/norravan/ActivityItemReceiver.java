/*
 * Callback contract that receives ActivityItem objects one at a time and reports cancellation.
 */
package com.norravan;

import com.norravan.model.ActivityItem;

public interface ActivityItemReceiver
{
    boolean isCancelled();

    void receive(ActivityItem item);
}

/*
 * Declares no state or behaviour beyond a no-argument constructor.
 */
package com.norravan.android.activity.community;

public class CommunityContentActivity
{

    public CommunityContentActivity()
    {
        super();
    }

}

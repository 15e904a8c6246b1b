/*
 * Posts a reply tied to one activity item from the feed, reusing the whole compose screen of
 * UpdateStatusActivity. A caller builds the intent with the item stored under ITEM. The item is
 * read back lazily from the intent the first time it is needed. It then turns into the content URI
 * that the post is sent to.
 */
package com.norravan.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.util.BundleUtil;
import com.norravan.model.ActivityItem;

public class UpdateActivityStatusActivity extends UpdateStatusActivity
{
	/**
	 * Protected so that UpdateCommentStatusActivity stores and reads its item under the same key.
	 */
	protected static final String ITEM="com.norravan.android.activity.common.UpdateColleagueStatusActivity.ITEM";	
	/**
	 * Cache for the item read from the intent; it stays null until getActivityItem first runs.
	 */
	protected ActivityItem item = null;
	
	public static Intent createIntent(Context context, ActivityItem item)
    {    	
        Intent intent = new Intent(context, UpdateActivityStatusActivity.class);

        BundleUtil.putActivityItem(intent, ITEM, item);
        
        return intent;
    }
 
    public static void startActivityForResult(Activity activity, ActivityItem item)
    {
        Intent intent = createIntent(activity, item);
        // The caller gets RESULT_NEEDREFRESH in its onActivityResult after a post, or
        // RESULT_CANCELED after cancel or back.
        activity.startActivityForResult(intent, REQUEST_CODE_STATUSUPDATE);    	
    }      
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setTitle("Comment");		
	}
	
	protected ActivityItem getActivityItem()
	{
		// The intent does not change for the life of the activity, so it is parsed once and the
		// result is reused.
		if (item == null)
		{
			item = BundleUtil.getActivityItem(getIntent(), ITEM);
		}
		
		return item;
	}
	
    @Override
    protected Uri getContentUri()
    {    		
        // Replaces the base feed target, so the post is addressed to this item rather than to the
        // general news feed.
        return SocialSitesContentProvider.NEWSFEED_ID(getActivityItem());
    }	
}

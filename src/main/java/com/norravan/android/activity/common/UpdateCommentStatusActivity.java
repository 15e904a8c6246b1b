/*
 * Composes a text-only comment on an activity item. It reuses the item handling of
 * UpdateActivityStatusActivity and the ITEM key. After the base onStart has run, it hides both
 * image buttons and sets the title.
 */
package com.norravan.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norravan.model.ActivityItem;

public class UpdateCommentStatusActivity extends UpdateActivityStatusActivity
{
	public static Intent createIntent(Context context, ActivityItem item)
    {    	
        Intent intent = new Intent(context, UpdateCommentStatusActivity.class);

        // The item is stored with putExtra under the inherited ITEM key, which the inherited
        // getActivityItem reads back.
        intent.putExtra(ITEM, item);
        
        return intent;
    }
 
    public static void startActivityForResult(Activity activity, ActivityItem item)
    {
        Intent intent = createIntent(activity, item);
        activity.startActivityForResult(intent, REQUEST_CODE_STATUSUPDATE);    	
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// This must come after super.onStart, which sets up the buttons; hiding them leaves no way
    	// to attach an image.
    	hideImageButtons();
        // The base onStart sets the title to "Status Update", so this line must follow
        // super.onStart for "Comment" to win.
        setTitle("Comment");
    }
}

/*
 * Composes a post addressed to one community. The community travels in the launching intent under
 * COMMUNITY and is read back lazily. The text box is prefilled with a bracketed mention of the
 * community name. Posts are sent to a URI built from the community, not the news feed. The base
 * onCreate calls initializeInputText before restoring saved state, so a saved draft replaces the
 * mention.
 */
package com.norravan.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.util.BundleUtil;
import com.norravan.model.Community;

public class UpdateCommunityStatusActivity extends UpdateStatusActivity
{
	private static final String COMMUNITY="com.norravan.android.activity.common.UpdateCommunityStatusActivity.COMMUNITY";
	
	/**
	 * Stays null until getCommunity first reads it from the intent, then is reused.
	 */
	private Community community=null;
	
	public static Intent createIntent(Context context, Community community)
    {    	
        Intent intent = new Intent(context, UpdateCommunityStatusActivity.class);

        intent.putExtra(COMMUNITY, community);
        
        return intent;
    }
 
    public static void startActivityForResult(Activity activity, Community community)
    {
        Intent intent = createIntent(activity, community);
        activity.startActivityForResult(intent, REQUEST_CODE_STATUSUPDATE);    	
    }
    
    @Override
    protected void initializeInputText()
    {
    	String communityName = getCommunity().getName();
    	// For a community named "Design" the box starts as "@[Design] ", with a space so typing
    	// continues after the mention.
    	String text = "@[" + communityName + "] ";
    	inputText.setText(text);
    }
    
    protected Community getCommunity()
    {
    	if (community == null)
    	{
    		community = BundleUtil.getCommunity(getIntent(), COMMUNITY);    		
    	}
    	
    	return community;
    }	
    
    @Override
    protected Uri getContentUri()
    {
		// Sends the post to the community's URI instead of the base news feed.
		return SocialSitesContentProvider.COMMUNITY_URL_NAME(getCommunity());
    }    
}

/*
 * Composes a post addressed to one colleague. The colleague travels in the launching intent under
 * COLLEAGUE and is read back lazily when first needed. The base onCreate calls initializeInputText
 * before it restores any saved state. Because of that order, the "@account " mention is prefilled
 * only for a fresh draft; after recreation, the saved text replaces it.
 */
package com.norravan.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.util.BundleUtil;
import com.norravan.model.Colleague;

public class UpdateColleagueStatusActivity extends UpdateStatusActivity
{
	private static final String COLLEAGUE="com.norravan.android.activity.common.UpdateColleagueStatusActivity.COLLEAUGE";	

	/**
	 * Stays null until getColleague first reads it from the intent; later calls reuse this value.
	 */
	protected Colleague colleague=null;
	
	public static Intent createIntent(Context context, Colleague colleague)
    {    	
        Intent intent = new Intent(context, UpdateColleagueStatusActivity.class);

        intent.putExtra(COLLEAGUE, colleague);
        
        return intent;
    }
 
    public static void startActivityForResult(Activity activity, Colleague colleague)
    {
        Intent intent = createIntent(activity, colleague);

        activity.startActivityForResult(intent, REQUEST_CODE_STATUSUPDATE);    	
    }
    
    protected Colleague getColleague()
    {
    	if (colleague == null)
    	{
    		colleague = BundleUtil.getColleague(getIntent(), COLLEAGUE);    		
    	}
    	
    	return colleague;
    }
	
    @Override
    protected void initializeInputText()
    {    	
    	String accountName = getColleague().getAccountName();
    	// For an account name "jdoe" the box starts as "@jdoe " with a trailing space, so typing
    	// continues after the mention.
    	String text = "@" + accountName + " ";
    	
    	inputText.setText(text);
    }
    
    @Override
    protected Uri getContentUri()
    {    		
        // Sends the post to the colleague's URI instead of the base news feed.
        return SocialSitesContentProvider.COLLEAGUE_ID(getColleague());
    }
}

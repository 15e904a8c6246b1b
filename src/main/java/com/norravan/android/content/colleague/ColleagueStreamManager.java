/*
 * Points the generic stream manager at ColleagueStreamIntentService and adds single-colleague
 * syncs. Both overloads build an account-name URI, one from a Colleague and one from a plain name,
 * and hand it to the inherited sync.
 */
package com.norravan.android.content.colleague;

import android.content.Context;
import android.net.Uri;

import com.norravan.android.content.SerializableStreamManager;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Colleague;

public class ColleagueStreamManager extends SerializableStreamManager<Colleague>
{
	protected Class<?> getServiceClass()
	{
		return ColleagueStreamIntentService.class;
	}
	

	public void sync(Context context, SyncControl syncControl, Colleague colleague)
	{
		Uri colleagueUri = SocialSitesContentProvider.COLLEAGUE_ACCOUNTNAME(colleague);
    	sync(context,syncControl, colleagueUri);		
	}
	
	/**
	 * The name is passed on exactly as given; only the service lowercases names, and it does so
	 * when it stores them.
	 */
	public void sync(Context context, SyncControl syncControl, String acctName)
	{
		Uri colleagueUri = SocialSitesContentProvider.COLLEAGUE_ACCOUNTNAME(acctName);
    	sync(context,syncControl, colleagueUri);		
	}



}

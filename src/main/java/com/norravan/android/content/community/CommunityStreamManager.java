/*
 * Starts CommunityStreamIntentService for one community, building its content URI from either a
 * Community or a url name and passing it to the inherited sync.
 */
package com.norravan.android.content.community;

import android.content.Context;
import android.net.Uri;

import com.norravan.android.content.SerializableStreamManager;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Community;

public class CommunityStreamManager extends SerializableStreamManager<Community> {
	
	@Override
	protected Class<?> getServiceClass() {
		return CommunityStreamIntentService.class;
	}
	
	/**
	 * Builds an id-form URI, so the service resolves the url by a database lookup on the id.
	 */
	public void sync(Context context, SyncControl control, Community community){
		Uri uri = SocialSitesContentProvider.COMMUNITY_ID(community);
		sync(context, control, uri);
	}
	
	public void sync(Context context, SyncControl control, String communityUrlName){
		Uri uri = SocialSitesContentProvider.COMMUNITY_URL_NAME(communityUrlName);
		sync(context, control, uri);
	}
}

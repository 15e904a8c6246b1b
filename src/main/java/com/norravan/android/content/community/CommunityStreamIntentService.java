/*
 * Loads communities for a content URI from the local cache or from the server, and saves server
 * results to the database. The base class calls retreiveFromCache and retreiveFromServer. Each one
 * matches the service's uri against SocialSitesContentProvider.MATCHER. Where a single community
 * is asked for, it turns the uri into a community url through getUrl. Server results go to
 * listenerProxy, where a listener added just before the call stores each community, and
 * member-list URIs are handed off to ColleagueStreamIntentService.
 */
package com.norravan.android.content.community;

import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.SocialSitesContentInfo;
import com.norravan.android.content.SerializableStreamIntentService;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamIntentService;
import com.norravan.dao.CommunityDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Community;
import com.norravan.model.SyncStatus;
import com.norravan.service.CommunityService;
import com.norravan.util.TimeSpan;

import java.sql.SQLException;
import java.util.Date;

public class CommunityStreamIntentService extends SerializableStreamIntentService<Community> {

	/**
	 * This is a Provider, so a CommunityService is obtained through get() at each server request,
	 * not at injection time.
	 */
	@Inject private Provider<CommunityService> communityServiceProvider;
	@Inject private CommunityDao communityDao;
	
	public CommunityStreamIntentService() {
		super(CommunityStreamIntentService.class);
	}

	@Override
	protected TimeSpan getSyncTime() {
		return configuration.getCommunitySyncTime();
	}
	
	
	@Override
	protected void retreiveFromCache() throws Exception {
		// case values are the match codes of SocialSitesContentProvider.MATCHER
		int match = SocialSitesContentProvider.MATCHER.match(uri);
        switch (match) {		
		case SocialSitesContentInfo.MATCH_COMMUNITY:
		case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
			// For MATCH_COMMUNITY, getUrl has no case and returns "", so the cache lookup runs
			// with an empty url. The id and name forms first resolve the url through communityDao.
			received(ItemSource.CACHE, communityDao.queryForUrl(getUrl()));
			break;
			
		// MATCH_COMMUNITY_URL likewise gets "" from getUrl. MATCH_COMMUNITY_URL_NAME uses the
		// value parseId takes from the uri as the url.
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL:
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
			received(ItemSource.CACHE, communityDao.queryForUrl(getUrl()));
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_MYGROUPS:
			// The list queries hand each stored row to listenerProxy instead of returning it.
			communityDao.queryForMyGroups(listenerProxy);
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_URL_NAME:
			// Member URIs are not answered here: the same uri goes to ColleagueStreamIntentService
			// with SERVER_TO_CACHE, and this service delivers nothing for them.
			Intent intent = new Intent(getBaseContext(), ColleagueStreamIntentService.class);
			intent.putExtra(URI, uri);
			intent.putExtra(SYNCCONTROL, SyncControl.SERVER_TO_CACHE.toString());
			getBaseContext().startService(intent);
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_PUBLIC:
			communityDao.queryForPublic(listenerProxy);
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_RECOMMENDED:
			communityDao.queryForRecommended(listenerProxy);
			break;
		}
	}

	@Override
	protected void retreiveFromServer() throws Exception {
		String communityUrl = getUrl();
		
		int match = SocialSitesContentProvider.MATCHER.match(uri);	
        // Member URIs have no case in this switch, so a server sync of them fetches nothing here.
        switch (match) {
		case SocialSitesContentInfo.MATCH_COMMUNITY:
		case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL:
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
			// add a listener to keep the current membership state
			listenerProxy.addListener(createKeepCurrentListener());
			// The parser tells the listeners about the community.
			communityServiceProvider.get().getByName(communityUrl, listenerProxy);
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_MYGROUPS:
			// Every community from getMyGroups is saved with member set to true, which replaces
			// any stored flag.
			listenerProxy.addListener(createForceCurrentListener());
			communityServiceProvider.get().getMyGroups(listenerProxy);
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_PUBLIC:
			// Public and recommended lists keep each community's stored membership, because they
			// are saved through the keep-current listener.
			listenerProxy.addListener(createKeepCurrentListener());
			communityServiceProvider.get().getPublic(listenerProxy);
			break;

		case SocialSitesContentInfo.MATCH_COMMUNITY_RECOMMENDED:
			listenerProxy.addListener(createKeepCurrentListener());
			communityServiceProvider.get().getRecommended(listenerProxy);
			break;
		}
	}
	
	/**
	 * Each received community is looked up by name in the database. If a row exists, its member
	 * flag replaces the incoming one; otherwise the server's flag is kept. The item is then saved.
	 * complete and error are empty.
	 */
	private ProgressListener<Community> createKeepCurrentListener(){
		return new ProgressListener<Community>() {

			public void complete(ItemSource source) {				
			}

			public void error(ItemSource source, Exception exception) {				
			}

			public void received(ItemSource source, Community item) {
				try {
					Community saved = communityDao.queryForCommunityName(item.getName());
					if (saved != null) {
						item.setMember(saved.isMember());
					}
						
					createOrUpdateCommunity(item);
				} catch (SQLException e) {
					// A database failure is reported as a SERVER error through the service instead
					// of being thrown back into the parser's callback.
					CommunityStreamIntentService.this.error(ItemSource.SERVER, e);
				}
			}
			
		};
	}
	
	private ProgressListener<Community> createForceCurrentListener(){
		return new ProgressListener<Community>() {

			public void complete(ItemSource source) {				
			}

			public void error(ItemSource source, Exception exception) {				
			}

			public void received(ItemSource source, Community item) {
				try {
					// Membership is set before saving, so the stored row always says member.
					item.setMember(true);
					createOrUpdateCommunity(item);
				} catch (SQLException e) {
					CommunityStreamIntentService.this.error(ItemSource.SERVER, e);
				}
			}
			
		};
	}
	
	/**
	 * Maps the uri to a community url. Id forms look the url up by id, and name forms look it up
	 * by community name. Url-name forms take the parseId value as the url itself. Any other match,
	 * including MATCH_COMMUNITY and MATCH_COMMUNITY_URL, yields "".
	 */
	private String getUrl() {
		String communityUrl;
		
		// determine the url based on the content uri
		int match = SocialSitesContentProvider.MATCHER.match(uri);
        switch (match) {
		case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_ID:
			communityUrl = communityDao.getUrlForId(SocialSitesContentProvider.parseId(uri));
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_NAME:
			communityUrl = communityDao.getUrlByCommunityName(SocialSitesContentProvider.parseId(uri));
			break;
			
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_URL_NAME:
			communityUrl = SocialSitesContentProvider.parseId(uri);
			break;
			
		default:
			communityUrl = "";
		}
		
		return communityUrl;
	}

	/**
	 * Stamps the sync time and FINISHED status on the passed community itself, then stores it
	 * keyed with the service's uri string.
	 */
	private void createOrUpdateCommunity(Community community) throws SQLException {
		// save the community to the database
		community.setLastSynced(new Date());
		community.setSyncStatus(SyncStatus.FINISHED);
		communityDao.createOrUpdate(community, uri.toString());
	}
}

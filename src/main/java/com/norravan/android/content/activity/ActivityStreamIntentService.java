/*
 * Loads activity items for a content URI, either from the local cache or from the activity feed
 * service, and stores what the server returns. Both retrieval methods match the URI against the
 * provider's matcher and pick a DAO or service call by URI type. Results flow through
 * listenerProxy. For server fetches, a listener is added first that sends each SERVER item through
 * saveItem. saveItem summarises the item, re-announces it as SERVER_PROCESSED, stores it under the
 * URI string and starts a colleague sync for its author. The URI's stored rows are marked before
 * the server fetch, and deleteMarked runs after it.
 */
package com.norravan.android.content.activity;

import android.content.Intent;

import com.google.inject.Inject;
import com.norravan.SocialSitesContentInfo;
import com.norravan.android.content.SerializableStreamIntentService;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamIntentService;
import com.norravan.android.service.TextSummaryService;
import com.norravan.dao.ActivityItemDao;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.service.ActivityFeedService;
import com.norravan.util.TimeSpan;

import java.io.IOException;
import java.sql.SQLException;

public class ActivityStreamIntentService extends SerializableStreamIntentService<ActivityItem> {

	public ActivityStreamIntentService() {
		super(ActivityStreamIntentService.class);
	}

	@Override
	protected TimeSpan getSyncTime() {
		return configuration.getActivitiesSyncTime();
	}

	@Override
	protected void retreiveFromCache() throws SQLException {

		// A single-event URI looks up that one item by its event key. Every other URI type,
		// including one the matcher does not recognise, gets the latest items stored under the
		// full URI string.
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		switch (iUriType) {
		case SocialSitesContentInfo.MATCH_NEWSFEED_ID:
			String eventKey = SocialSitesContentProvider.parseId(uri);
			activityItemDao.queryForId(eventKey, false, listenerProxy);
			break;
		default:
			activityItemDao.getLatest(uri.toString(), listenerProxy);
			break;
		}
	}

	@Override
	protected void retreiveFromServer() throws ApplicationException,IOException, SQLException
	{
		// The deleteMarked call at the end is reached only when the fetch in between returns
		// without throwing.
		activityItemDao.markForDeletion(uri.toString());
		
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		// Registered before any fetch call so that the SERVER items those calls report pass
		// through saveItem.
		listenerProxy.addListener(createSaveActivityItemListener());
		
		String eventKey;
		String userId;
		String accountName;
		String communityName;
		String communityId;
		
		switch (iUriType) {
		case SocialSitesContentInfo.MATCH_NEWSFEED:
			activityFeedService.getMyNewsFeed(listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_NEWSFEED_ME:
			activityFeedService.getActivitiesIPublished(listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_NEWSFEED_COLLEAGUE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ID:
			userId = SocialSitesContentProvider.parseId(uri);				
			activityFeedService.getActivitiesByAuthor(userId, listenerProxy);				
			break;
		case SocialSitesContentInfo.MATCH_NEWSFEED_COLLEAGUE_NAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ACCOUNTNAME:
			accountName = SocialSitesContentProvider.parseId(uri);
			// The account name is resolved to an spid through the cached colleague. An account
			// with no cached colleague passes a null userId to getActivitiesByAuthor.
			Colleague colleague = colleagueDao.findByAccountName(accountName);
			if (colleague == null)
				userId = null;
			else
				userId = colleague.getSpid();
			activityFeedService.getActivitiesByAuthor(userId, listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_NEWSFEED_COMMUNITY_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
			communityId = SocialSitesContentProvider.parseId(uri);
			// The community id from the URI is mapped to the community URL that the feed service
			// queries by.
			String communityUrl = communityDao.getUrlForId(communityId);
			activityFeedService.getActivitiesByCommunity(communityUrl, listenerProxy);				
			break;
		case SocialSitesContentInfo.MATCH_NEWSFEED_COMMUNITY_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
			communityName = SocialSitesContentProvider.parseId(uri);
			communityUrl = communityDao.getUrlByCommunityName(communityName);
			activityFeedService.getActivitiesByCommunity(communityUrl, listenerProxy);		

			break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL:
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
			// These URI types carry the community URL itself, so no DAO lookup is needed.
			communityUrl = SocialSitesContentProvider.parseId(uri);
			activityFeedService.getActivitiesByCommunity(communityUrl, listenerProxy);		

			break;
		// The author spid comes from the cached copy of the event. The like and unlike cases below
		// refetch the same activity in exactly the same way.
		case SocialSitesContentInfo.MATCH_NEWSFEED_ID:
			eventKey = SocialSitesContentProvider.parseId(uri);
			userId = activityItemDao.getAuthorSpid(eventKey);
			activityFeedService.getActivity(userId, eventKey, listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_LIKE_ID:
			eventKey = SocialSitesContentProvider.parseId(uri);
			userId = activityItemDao.getAuthorSpid(eventKey);
			activityFeedService.getActivity(userId, eventKey, listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_UNLIKE_ID:
			eventKey = SocialSitesContentProvider.parseId(uri);
			userId = activityItemDao.getAuthorSpid(eventKey);
			activityFeedService.getActivity(userId, eventKey, listenerProxy);
			break;
		}

		activityItemDao.deleteMarked(uri.toString());
	}
	
	/**
	 * The summary is set first, so both the SERVER_PROCESSED listeners and the stored row carry
	 * it. A SQLException is reported with source SERVER and skips the colleague sync.
	 */
	private void saveItem(ActivityItem item) 
	{
		try 
		{
			item.setSummary(textSummaryService.processSummary(item));
			listenerProxy.received(ItemSource.SERVER_PROCESSED, item);
			activityItemDao.createOrUpdate(item,uri.toString());
			syncColleague(item.getAuthor());
		} catch (SQLException e) {
			error(ItemSource.SERVER, e);
		}
	}
	
	/**
	 * Starts ColleagueStreamIntentService for the author's account-name URI with SERVER_TO_CACHE
	 * control. It does this once per saved item with a non-null author, so an author of several
	 * items is started several times.
	 */
	private void syncColleague(Colleague colleague)
	{
		if (colleague != null)
		{
			Intent intent = new Intent(getBaseContext(), ColleagueStreamIntentService.class);
			intent.putExtra(URI, SocialSitesContentProvider.COLLEAGUE_ACCOUNTNAME(colleague));
			intent.putExtra(SYNCCONTROL, SyncControl.SERVER_TO_CACHE.toString());
			getBaseContext().startService(intent);
		}
	}
	
	 /**
	  * Turns SERVER events into SERVER_PROCESSED ones. Received items go through saveItem, which
	  * emits the processed item itself; error and complete are forwarded under the new source. The
	  * source checks mean SERVER_PROCESSED events sent back through listenerProxy are not handled
	  * here a second time.
	  */
	 private ProgressListener<ActivityItem> createSaveActivityItemListener() 
	 {
		return new ProgressListener<ActivityItem>() 
		{
			
			@Override
			public void received(ItemSource source, ActivityItem item) 
			{
				if (ItemSource.SERVER.equals(source))
					saveItem(item);
			}
			
			@Override
			public void error(ItemSource source, Exception exception) 
			{
				if (source.equals(ItemSource.SERVER))
					listenerProxy.error(ItemSource.SERVER_PROCESSED, exception);
			}
			
			@Override
			public void complete(ItemSource source) 
			{
				if (source.equals(ItemSource.SERVER))
					listenerProxy.complete(ItemSource.SERVER_PROCESSED);
			}
		};
	}

	/**
	 * Filled in by Guice field injection, so all five fields are null until the injector has run
	 * on this instance.
	 */
	@Inject
	private ActivityFeedService activityFeedService;
	
	@Inject
	private ActivityItemDao activityItemDao;	

	@Inject
	private TextSummaryService textSummaryService;
	
	@Inject
	private ColleagueDao colleagueDao;

	@Inject
	private CommunityDao communityDao;
}

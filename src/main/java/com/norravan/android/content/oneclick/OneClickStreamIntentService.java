/*
 * Runs one-off social actions (like, unlike, add or ignore a colleague, join or leave a
 * community), chosen by matching the inherited uri against SocialSitesContentProvider.MATCHER.
 * Each action takes a key from the URI with parseId and resolves it through a DAO when the service
 * needs a different identifier. It then calls the service obtained from its provider. Lookups by
 * account name or community name first map the name to a spid or a community id. Nothing is read
 * from cache, and after the switch the listener is told the server step completed.
 */
package com.norravan.android.content.oneclick;

import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.SocialSitesContentInfo;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.StreamIntentService;
import com.norravan.dao.ActivityItemDao;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.service.ActivityFeedService;
import com.norravan.service.ColleagueService;
import com.norravan.service.CommunityService;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeSpan;

import java.sql.SQLException;

public class OneClickStreamIntentService extends StreamIntentService<Boolean> {

	public OneClickStreamIntentService() {
		super(OneClickStreamIntentService.class);
	}

	/**
	 * Empty, because one-click actions have no local result to load; all of this class's work
	 * happens in retreiveFromServer.
	 */
	@Override
	protected void retreiveFromCache() throws Exception {
	}

	@Override
	protected void retreiveFromServer() throws Exception {

		// A URI that matches none of these cases runs no action but still reaches the completion
		// call below.
		switch (SocialSitesContentProvider.MATCHER.match(uri)) {
		case SocialSitesContentInfo.MATCH_LIKE_ID: this.like(); break;
		case SocialSitesContentInfo.MATCH_UNLIKE_ID: this.unlike(); break;

		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_ID: this.colleagueAdd(); break;
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_NAME: this.colleagueAddAccountName(); break;

		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_ID: this.colleagueIgnore(); break;
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_NAME: this.colleagueIgnoreAccountname(); break;

		case SocialSitesContentInfo.MATCH_COMMUNITY_JOIN_ID: this.colleagueJoinById(); break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_JOIN_NAME: this.colleagueJoinByName(); break;

		case SocialSitesContentInfo.MATCH_COMMUNITY_LEAVE_ID: this.colleagueLeaveById(); break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_LEAVE_NAME: this.colleagueLeaveByName(); break;
		}
		
		// Runs after any action, including one that returned early for a missing key; an exception
		// thrown by an action propagates and skips this call.
		listenerProxy.complete(ItemSource.SERVER);
	}

	/**
	 * Needs both the event key and the item's author spid from the DAO; if either is null or
	 * empty, no like is sent.
	 */
	private void like() throws Exception {
		String eventKey = SocialSitesContentProvider.parseId(uri);
		if (!StringUtil.isNullOrEmpty(eventKey)) {
			String authorSpid = activityItemDaoProvider.get().getAuthorSpid(eventKey);
			if (!StringUtil.isNullOrEmpty(authorSpid)) {
				activityFeedServiceProvider.get().like(eventKey, authorSpid, listenerProxy);
			}
		}
	}

	private void unlike() throws Exception {
		String eventKey = SocialSitesContentProvider.parseId(uri);
		if (!StringUtil.isNullOrEmpty(eventKey)) {
			// Unlike targets the id of the like's own meta event recorded for the item, not the
			// item's event key; without that id nothing is sent.
			String likeMetaEventId = activityItemDaoProvider.get().getLikeMetaEventId(eventKey);
			if (!StringUtil.isNullOrEmpty(likeMetaEventId)) {
				activityFeedServiceProvider.get().unlike(likeMetaEventId, listenerProxy);
			}
		}
	}

	private void colleagueAdd() throws Exception {
		// The parsed id goes to the service unchecked, with null as the second argument, as in the
		// other colleague actions.
		String spid = SocialSitesContentProvider.parseId(uri);
		colleagueServiceProvider.get().addColleague(spid, null);
	}

	private void colleagueAddAccountName() throws Exception {
		// The spid is null when the name is empty or no colleague matches, and that null is still
		// passed to addColleague.
		String spid = getSpidByAccountName(uri);
		colleagueServiceProvider.get().addColleague(spid, null);
	}

	private void colleagueIgnore() throws Exception {
		String spid = SocialSitesContentProvider.parseId(uri);
		colleagueServiceProvider.get().ignoreColleague(spid, null);
	}

	private void colleagueIgnoreAccountname() throws Exception {
		String spid = getSpidByAccountName(uri);
		colleagueServiceProvider.get().ignoreColleague(spid, null);
	}

	/**
	 * Reads the URI passed in, not the field. The account name comes from parseId, and the
	 * matching colleague row supplies the spid.
	 */
	private String getSpidByAccountName(Uri contentUri) throws SQLException {
		String accountName = SocialSitesContentProvider.parseId(contentUri);
		if (StringUtil.isNullOrEmpty(accountName)) {
			return null;
		}
		
		Colleague colleague = this.colleagueDaoProvider.get().findByAccountName(accountName);
		return colleague == null ? null : colleague.getSpid();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Actions for Communities
	// /////////////////////////////////////////////////////////////////////////

	private void colleagueJoinById() throws Exception {
		// Join and leave take the community's URL, so the DAO first turns the parsed id into one.
		String id = SocialSitesContentProvider.parseId(uri);
		communityServiceProvider.get().joinCommunity(communityDaoProvider.get().getUrlForId(id));
	}

	private void colleagueJoinByName() throws Exception {
		// Takes two lookups: name to id through getIdFromCommunityName, then id to URL. A null id
		// is passed on to getUrlForId unchanged.
		String id = getIdFromCommunityName(uri);
		communityServiceProvider.get().joinCommunity(communityDaoProvider.get().getUrlForId(id));
	}

	private void colleagueLeaveById() throws Exception {
		String id = SocialSitesContentProvider.parseId(uri);
		communityServiceProvider.get().leaveCommunity(communityDaoProvider.get().getUrlForId(id));
	}

	private void colleagueLeaveByName() throws Exception {
		String id = getIdFromCommunityName(uri);
		communityServiceProvider.get().leaveCommunity(communityDaoProvider.get().getUrlForId(id));
	}

	/**
	 * Returns null for an empty name or an unknown community, the same convention as
	 * getSpidByAccountName.
	 */
	private String getIdFromCommunityName(Uri contentUri) {
		String communityName = SocialSitesContentProvider.parseId(contentUri);
		if (StringUtil.isNullOrEmpty(communityName)) {
			return null;
		}
			
		Community community = communityDaoProvider.get().queryForName(communityName);
		return community == null ? null : community.getId();
	}

	/**
	 * Each action calls get() on its provider, so the DAO or service instance is obtained at the
	 * moment the action runs.
	 */
	@Inject
	private Provider<ActivityItemDao> activityItemDaoProvider;

	@Inject
	private Provider<ActivityFeedService> activityFeedServiceProvider;

	@Inject
	private Provider<ColleagueService> colleagueServiceProvider;
	@Inject
	private Provider<ColleagueDao> colleagueDaoProvider;

	@Inject
	private Provider<CommunityDao> communityDaoProvider;
	@Inject
	private Provider<CommunityService> communityServiceProvider;

	/**
	 * No TimeSpan is given for this service; it returns null rather than an interval.
	 */
	@Override
	protected TimeSpan getSyncTime() {
		return null;
	}
}

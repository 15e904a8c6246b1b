/*
 * Loads colleagues for a URI from cache or server, chosen by URI type: the configured user's
 * colleagues, one colleague by id or account name (including the add and ignore URIs), or a
 * community's members. Server results reach listenerProxy, where a listener added before the fetch
 * saves each colleague through createOrUpdateColleague, which lowercases the account name. The
 * listener for "my colleagues" forces the colleague flag to true. The other listener copies the
 * flag from the stored record. Member downloads also write one membership row per member.
 */
package com.norravan.android.content.colleague;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.SocialSitesContentInfo;
import com.norravan.android.content.SerializableStreamIntentService;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.CommunityMember;
import com.norravan.model.CommunityMembership;
import com.norravan.service.ColleagueService;
import com.norravan.service.CommunityService;
import com.norravan.service.UserProfileService;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeSpan;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ColleagueStreamIntentService extends SerializableStreamIntentService<Colleague> 
{
	public ColleagueStreamIntentService() 
	{
		super(ColleagueStreamIntentService.class);
	}

	@Override
	protected TimeSpan getSyncTime() 
	{
		return configuration.getColleagueSyncTime();
	}

	@Override
	protected void retreiveFromCache() throws SQLException 
	{
		// Single-colleague URIs send the DB lookup result as one CACHE item and then complete,
		// even when the lookup found nothing and the item is null.
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		Colleague colleague;
		
		switch (iUriType) {
		case SocialSitesContentInfo.MATCH_COLLEAGUE_MY:
			colleagueDaoProvider.get().queryForColleagues(configuration.getAccountName(), listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ACCOUNTNAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_NAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_NAME:
			colleague = getColleagueFromDb();
			received(ItemSource.CACHE,colleague);
			complete(ItemSource.CACHE);
			break;			
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_URL_NAME:
			getCommunityMembers();
			break;

		}
	}
	
	/**
	 * Resolves the URI to a community URL, then the URL to a community id, then streams the cached
	 * current members. Any exception, including one from these lookups, is reported as a CACHE
	 * error rather than thrown.
	 */
	private void getCommunityMembers()
	{
		try {
			
			// getUrl turns an id or a name into the community URL, by URI type.
			String communityUrl = getUrl();
		
			String communityId = communityDaoProvider.get().getIdByUrl(communityUrl);
			
			communityDaoProvider.get().queryForCurrentMembers(
					communityId, listenerProxy);

		} catch (Exception e) {
			error(ItemSource.CACHE, e);
		}
	}

	@Override
	protected void retreiveFromServer() throws ApplicationException, SQLException, IOException 
	{
		// Unlike the activity service, nothing is marked or deleted around the server fetch. URI
		// types not listed fetch nothing.
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		switch (iUriType) 
		{
		case SocialSitesContentInfo.MATCH_COLLEAGUE_MY:
			listenerProxy.addListener(createForceIsColleagueListener());
			colleagueServiceProvider.get().getMyColleagues(listenerProxy);
			break;
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ACCOUNTNAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_NAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_NAME:
			syncColleague();
			break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_URL_NAME:
			downloadMembers();
			break;
		}
	}
	/**
	 * Sets the colleague flag to true on every received item, whatever its source, and then saves
	 * it. A SQL failure is reported as a SERVER error. This listener ignores error and complete
	 * events.
	 */
	private ProgressListener<Colleague> createForceIsColleagueListener()
	{
		return new ProgressListener<Colleague>() 
		{
			@Override
			public void received(ItemSource source, Colleague item) 
			{
				item.setColleague(true);
				try 
				{
					createOrUpdateColleague(item);
				} catch (SQLException e) {
					ColleagueStreamIntentService.this.error(ItemSource.SERVER, e);
				}
			}

			@Override
			public void error(ItemSource source, Exception exception) {}

			@Override
			public void complete(ItemSource source) {}
		};
	}
	/**
	 * Keeps the colleague flag of an already-stored record with the same account name, so a
	 * refresh does not reset it. An account not yet stored keeps whatever flag the item arrived
	 * with.
	 */
	private ProgressListener<Colleague> createCurrentIsColleagueListener()
	{
		return new ProgressListener<Colleague>() 
		{
			@Override
			public void received(ItemSource source, Colleague item) 
			{
				try 
				{
					Colleague found = colleagueDaoProvider.get().findByAccountName(item.getAccountName());
					
					if (found != null)
						item.setColleague(found.isColleague());
					
					createOrUpdateColleague(item);					
				} 
				catch (SQLException e) 
				{
					ColleagueStreamIntentService.this.error(ItemSource.SERVER, e);
				}
			}

			@Override
			public void error(ItemSource source, Exception exception) {}

			@Override
			public void complete(ItemSource source) {}
		};
	}
	/**
	 * Name URI types give the account name directly. Id types, or an empty name, fall back to the
	 * cached colleague's account name. For example, an ADD_ID URI whose id is not cached yields no
	 * name, so no profile fetch happens and no events are emitted.
	 */
	private void syncColleague() throws SQLException, ApplicationException, IOException 
	{
		listenerProxy.addListener(createCurrentIsColleagueListener());

		String acctName = null;
		
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);
		switch (iUriType) 
		{
			case SocialSitesContentInfo.MATCH_COLLEAGUE_ACCOUNTNAME:
			case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_NAME:
			case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_NAME:
				acctName = SocialSitesContentProvider.parseId(uri);
				break;
		}
		
		if (StringUtil.isNullOrEmpty(acctName))
		{
			Colleague cachedColleague = getColleagueFromDb();
			if (cachedColleague != null)
			{
				acctName = cachedColleague.getAccountName();
			}
		}
		
		if (!StringUtil.isNullOrEmpty(acctName))
		{
			userProfileServiceProvider.get().getUserByUserAccount(acctName,listenerProxy);
		}
	}
	/**
	 * Stops at the first SQLException. Colleagues saved before it stay saved, and an empty list
	 * does nothing.
	 */
	public void createOrUpdateColleagues(List<Colleague> colleagues) throws SQLException {
		for (Colleague colleague : colleagues) {
			createOrUpdateColleague(colleague);
		}
	}

	/**
	 * Lowercases the account name on the caller's object before the write, so stored names are
	 * lowercase whenever a name is present.
	 */
	public void createOrUpdateColleague(Colleague colleague) throws SQLException {

		if (colleague.getAccountName() != null)
			colleague.setAccountName(colleague.getAccountName().toLowerCase());

		colleagueDaoProvider.get().createOrUpdate(colleague, true);
	}

	/**
	 * Fetches the membership list once, as a return value. Accounts that are not stored are
	 * fetched through the profile service and saved by the listener. Known ones are re-sent as
	 * SERVER items, so the same listener re-saves them with their stored flag. Any exception
	 * propagates and leaves the remaining members unprocessed.
	 */
	private void downloadMembers() throws SQLException, IOException {
		listenerProxy.addListener(createCurrentIsColleagueListener());

		String communityUrl = getUrl();

		CommunityMembership membership = communityServiceProvider.get().getCurrentMembers(communityUrl, null);

		for (CommunityMember member : membership.getMembers()) {
			String accountName = member.getAccountName();

			Colleague colleague = colleagueDaoProvider.get().findByAccountName(accountName);
			if (colleague == null)
				this.userProfileServiceProvider.get().getUserByUserAccount(accountName, listenerProxy);
			else if (listenerProxy != null)
				listenerProxy.received(ItemSource.SERVER, colleague);

			// The membership row is keyed by the community id resolved from the URL, together with
			// the member's spid.
			String communityId = communityDaoProvider.get().getIdByUrl(communityUrl);
			String spid = member.getUserId();
			boolean isMember = member.isMember();
			boolean isOwner = member.isOwner();
			Date dateJoined = member.getJoinDate();

			communityDaoProvider.get().createOrUpdateMembership(communityId, isMember, isOwner, dateJoined, spid);
		}
	}

	/**
	 * Id types are looked up, name types are looked up by name, and URL types take the URL from
	 * the URI. Any other type, including MATCH_COMMUNITY_MEMBERS, returns the initial value
	 * unchanged.
	 */
	private String getUrl() {
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		String communityUrl = "";

		switch (iUriType) {
		case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_ID:
			String communityId = SocialSitesContentProvider.parseId(uri);
			communityUrl = communityDaoProvider.get().getUrlForId(communityId);
			break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_NAME:
			String communityName = SocialSitesContentProvider.parseId(uri);
			communityUrl = communityDaoProvider.get().getUrlByCommunityName(communityName);
			break;
		case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
		case SocialSitesContentInfo.MATCH_COMMUNITY_MEMBERS_URL_NAME:
			communityUrl = SocialSitesContentProvider.parseId(uri);
			break;
		}

		return communityUrl;
	}

	/**
	 * Id types query by id, and name types query by the account name parsed from the URI. Other
	 * types return null without touching the DAO.
	 */
	private Colleague getColleagueFromDb() throws SQLException {
		int iUriType = SocialSitesContentProvider.MATCHER.match(uri);

		Colleague colleague = null;

		String val;
		switch (iUriType) {
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_ID:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_ID:
			val = SocialSitesContentProvider.parseId(uri);
			colleague = colleagueDaoProvider.get().queryForId(val);
			break;
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ACCOUNTNAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_ADD_NAME:
		case SocialSitesContentInfo.MATCH_COLLEAGUE_IGNORE_NAME:
			val = SocialSitesContentProvider.parseId(uri);
			colleague = colleagueDaoProvider.get().findByAccountName(val);
			break;
		}

		return colleague;
	}

	/**
	 * Each get() asks Guice for an instance, so whether calls share one instance depends on the
	 * binding's scope.
	 */
	@Inject
	private Provider<ColleagueService> colleagueServiceProvider;   	
    
	@Inject
	private Provider<UserProfileService> userProfileServiceProvider;	
	
	@Inject
	private Provider<ColleagueDao> colleagueDaoProvider;
	
	@Inject
	private Provider<CommunityService> communityServiceProvider;
	
	@Inject
	private Provider<CommunityDao> communityDaoProvider;
}

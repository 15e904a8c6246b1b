package com.norravan.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.EventType;
import com.norravan.model.MicroblogEntry;
import com.norravan.model.Tag;
import com.norravan.parser.ActivityFeedParser;
import com.norravan.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The ActivityFeedService class is responsible for fetching the activity feed and posting to the activity feed.
 */
public class ActivityFeedService extends ServiceBase {

	/**
	 * Paths are relative. Calls pass false to calculateUri only where the path starts with a
	 * caller-supplied community URL.
	 */
	private static final String servicePath = "_vti_bin/ng/activityfeed.svc";
	private final static String uploadToMysiteFileServicePath = "_vti_bin/ng/FileService/UploadToMySite.ashx"; // Upload a file to My Site Storage
	private final static String uploadToWebFileServicePath = "_vti_bin/ng/FileService/UploadToWeb.ashx"; // Upload a file to a "Web" (Community = Web)
	private final Provider<ConnectionService> connectionServiceProvider;
	private final ActivityFeedParser parser;

	/**
	 * constructor for ActivityFeedService
	 * @param connectionService 
	 * @param parser 
	 */
	@Inject
	public ActivityFeedService(Provider<ConnectionService> connectionService, ActivityFeedParser parser) {
		super(ActivityFeedService.class);		
		this.connectionServiceProvider = connectionService;
		this.parser = parser;
	}

	public ActivityFeed getActivity(String authorSpid, String eventKey, ProgressListener<ActivityItem> listener) throws IOException{
		// For example, author "12" and key "abc" give _vti_bin/ng/activityfeed.svc/12/abc/.
		URI url = calculateUri(servicePath + "/" + authorSpid + "/"+ urlEncodeSegment(eventKey) +"/" , true);
		logger.debug("getActivity(" + url.toString() + ")");
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		// The parser reads the stream directly, so it is released once parsing ends, even if it fails.
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}
	
	/**
	 * Gets the Activity Items that appear in the MySite News Feed
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getMyNewsFeed(ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		URI url = calculateUri(servicePath + "/", true);
		logger.debug("getMyNewsFeed(" + url.toString() + ")");
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		ActivityFeed activityFeed;
		try {
			activityFeed = parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
		// Of the fetches here, only this one sends a completion message to the listener.
		updateProgress(listener, "Activities updated.");
		return activityFeed;
	}

	/**
	 * Adds a MicroblogEntry (the EventData for ActivityItem that appear in the Activity Stream and where ActivityType = MicroBlog Post")
	 * @param entry 
	 * @throws IOException
	 */
	public void addMicroblogEntry(MicroblogEntry entry) throws IOException{
		InputStream inputStream;
		// With an image, a multipart upload goes to My Site or to the community. Without one, text
		// goes to the community feed, then as a comment on an event, then to the own stream. A
		// community URL wins over an event key.
		if(entry.containsImageAttachement()){
			URI url;
			if(StringUtil.isNullOrEmpty(entry.getCommunityUrl())){
				logger.info("adding microblog to mysite with image attachment");
				url = calculateUri(uploadToMysiteFileServicePath, true);
			}else{
				logger.info("adding microblog to community with image attachment");
				String communityUrl = entry.getCommunityUrl();
				url = calculateUri(communityUrl + "/" + uploadToWebFileServicePath, false);
			}

			Map<String, ContentBody> contentMap = new HashMap<String, ContentBody>();

			// The status part is always sent. It is an empty string when the entry has no text.
			if(StringUtil.isNullOrEmpty(entry.getText()))
				contentMap.put("status", new StringBody(""));
			else
				contentMap.put("status", new StringBody(entry.getText(), Charset.forName("UTF-8")));

			// The file part is always labelled image/jpeg, whatever the file holds.
			contentMap.put("file", new FileBody(entry.getFile(), entry.getImageName(), "image/jpeg", "UTF-8"));

			// No progress listener is passed for any post in this method.
			inputStream = connectionServiceProvider.get().post(url, contentMap, null);

		}else {
			if(!StringUtil.isNullOrEmpty(entry.getCommunityUrl())){
				logger.info("adding microblog to community");
				String communityUrl = entry.getCommunityUrl();
				URI url = calculateUri(communityUrl + "/" + servicePath + "/" , false);
				inputStream = connectionServiceProvider.get().post(url, entry.getText(), null, "text/plain");
			}else if(!StringUtil.isNullOrEmpty(entry.getEventKey())){
				logger.info("adding microblog (comment) to activity item");
				// The event key is URL-encoded because it forms a single path segment.
				URI url = calculateUri(servicePath + "/" + "Comment/" + urlEncodeSegment(entry.getEventKey()) +"/", true);
				Map<String, String> map = new HashMap<String, String>();
				// A comment is posted as JSON that names the event's author and carries the text.
				map.put("EventAuthorID", entry.getAuthorId());
				map.put("UserData", entry.getText());
				inputStream = connectionServiceProvider.get().post(url, map, null, "application/json");
			}else {
				logger.info("adding microblog to stream");
				URI url = calculateUri(servicePath + "/", true);
				inputStream = connectionServiceProvider.get().post(url, entry.getText(), null, "text/plain");
			}
		}
		// This one cleanup releases the response from whichever branch ran.
		connectionServiceProvider.get().cleanup(inputStream);

	}

	/**
	 * returns all of the activity items that have been published by the currently logged in user.
	 * 
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesIPublished(ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		logger.info("getActivitiesIPublished()");
		URI url = calculateUri(servicePath + "/me/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * returns all of the activities from the specified author
	 * 
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesByAuthor(String userSpid, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		URI url = calculateUri(servicePath + "/author/" + userSpid + "/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}
	
	public ActivityFeed getActivitiesByAuthor(Colleague colleague, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		// Delegates using the colleague's spid as the author segment.
		return getActivitiesByAuthor(colleague.getSpid(),listener);
	}
	
	/**
	 * returns all of the activity items that are in the specified community
	 * @param communityUrl
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesByCommunity(String communityUrl, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		// The community URL is the path prefix, so it is resolved with false.
		URI url = calculateUri(communityUrl + "/" + servicePath + "/Context/", false);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * adds a MicroblogEntry/activity item to the the specified community
	 * @param entry
	 * @throws IOException
	 */
	public void addMicroblogEntryToCommunity(MicroblogEntry entry) throws IOException{
		logger.info("addMicroblogEntry()");
		
		String communityUrl = entry.getCommunityUrl();
		URI url = calculateUri(communityUrl + "/" + servicePath + "/", false);
		// This requires a community URL and posts plain text, like the community branch of
		// addMicroblogEntry.
		InputStream inputStream = connectionServiceProvider.get().post(url, entry.getText(), null, "text/plain");
		connectionServiceProvider.get().cleanup(inputStream);
	}
	
	/**
	 * Returns the ActivityFeed for the given community
	 * @param community
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesByCommunity(Community community, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		return getActivitiesByCommunity(community.getUrl(),listener);
	}

	/**
	 * returns all of the AcitivityFeedItems with a tag
	 * @param tag
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesByTag(Tag tag, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		URI url = calculateUri( servicePath + "/tag/" + tag.getName() + "/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * returns all of the activity items that match this search string
	 * @param searchString
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesBySearchTerm(String searchString, ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		// For example, "new axe" yields _vti_bin/ng/activityfeed.svc/search/?term=new+axe.
		URI url = calculateUri(servicePath + "/search/?term=" + urlEncodeSegment(searchString), true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * returns activityFeedItems that are popular
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getPopularActivities(ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		URI url = calculateUri(servicePath + "/popular/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * returns public blog activities
	 * @return
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public ActivityFeed getPublicBlogActivities(ProgressListener<ActivityItem> listener) throws ApplicationException, IOException{
		URI url = calculateUri(servicePath + "/publicmicroblog/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	/**
	 * returns the ActivityFeed for the given EventType
	 * @param eventType
	 * @return
	 * @throws IOException
	 */
	public ActivityFeed getActivitiesByEventType(EventType eventType, ProgressListener<ActivityItem> listener) throws IOException{
		URI url = calculateUri(servicePath + "/EventType/" + eventType.getType() + "/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}
	
	/**
	 * Gets the activity feed for a community using its name
	 * instead of its id.
	 * @param appName
	 * @param listener
	 * @return
	 * @throws IOException 
	 */
	public ActivityFeed getActivitiesInCommunity2(String appName, ProgressListener<ActivityItem> listener) throws IOException{
		
		// The encoded name is the first path segment. For example, "Sales" gives
		// /Sales/_vti_bin/ng/activityfeed.svc/context/.
		URI url = calculateUri( urlEncodeSegment(appName) + "/" + servicePath + "/context/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseFeed(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}
	

	/**
	 * likes an activity
	 * @param eventKey
	 * @param colleagueSpid
	 * @param listener
	 * @throws IOException
	 */
	public void like(String eventKey, String colleagueSpid, ProgressListener<Boolean> listener) throws IOException{

		// Like and unlike use the same URL. POST adds the like and DELETE removes it.
		URI url = calculateUri(servicePath + "/Like/" + urlEncodeSegment(eventKey) + "/", true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("EventAuthorID", colleagueSpid);
		// A like sends the author id with empty user data.
		map.put("UserData", "");
		InputStream inputStream = connectionServiceProvider.get().post(url, map, listener, "application/json");
		// The listener gets true as soon as the post returns without an exception. The response
		// body is not inspected.
		listener.received(ItemSource.SERVER, true);
		connectionServiceProvider.get().cleanup(inputStream);
	}
	
	/**
	 * Unlike an activity
	 * @param eventKey
	 * @param listener
	 * @throws IOException
	 */
	public void unlike(String eventKey, ProgressListener<Boolean> listener) throws IOException{
		URI url = calculateUri(servicePath + "/Like/" + urlEncodeSegment(eventKey) + "/", true);
		InputStream inputStream = connectionServiceProvider.get().delete(url, listener);
		// As with like, true is reported once the delete returns, without reading the response.
		listener.received(ItemSource.SERVER, true);
		connectionServiceProvider.get().cleanup(inputStream);
	}
}

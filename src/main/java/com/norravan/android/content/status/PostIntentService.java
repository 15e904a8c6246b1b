package com.norravan.android.content.status;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;
import android.provider.MediaStore;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.SocialSitesContentInfo;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.util.BundleUtil;
import com.norravan.android.util.ImageUtils;
import com.norravan.android.util.ToastUtil;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.dao.MicroblogEntryDao;
import com.norravan.exception.ApplicationException;
import com.norravan.model.MicroblogEntry;
import com.norravan.service.ActivityFeedService;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.io.File;

public class PostIntentService extends BaseIntentService2 {

	/**
	 * MicroblogEntry extra for the intent
	 */
	public static final String EXTRA_MICROBLOG = "com.norravan.model.MicroblogEntry";

	/**
	 * Handler what code - Sending
	 */
	public static final int MESSAGE_WHAT_SENDING = 0;
	/**
	 * Handler what code - An error occurred
	 */
	public static final int MESSAGE_WHAT_ERROR = 1;
	/**
	 * Handler what code - A status update occurred
	 */
	public static final int MESSAGE_WHAT_STATUS = 2;
	/**
	 * Handler what code - Everything is done.
	 */
	public static final int MESSAGE_WHAT_FINISHED = 3;

	public PostIntentService() {
		super(PostIntentService.class);
	}

	@Inject
	private ActivityFeedService activityFeedService;

	@Inject
	private Provider<NorraVanConfiguration> configurationProvider;

	@Inject
	private ColleagueDao colleagueDao;

	@Inject
	private Provider<CommunityDao> communityDaoProvider;

	private MicroblogEntry entry;

	@Inject
	private MicroblogEntryDao microblogEntryDao;

	@Inject
	NotificationManager notificationManager;

	Handler handler = null;

	/**
	 * Does nothing when context or entry is null. The handler is optional. When given, it is
	 * wrapped in a Messenger so that replies reach the handler's thread.
	 */
	public static void post(Context context, MicroblogEntry entry, Handler handler) {
		if (context != null && entry != null) {
			Intent intent = new Intent(context, PostIntentService.class);
			intent.putExtra(EXTRA_MICROBLOG, entry);

			if (handler != null) {
				Messenger messenger = new Messenger(handler);
				intent.putExtra(PostIntentService.EXTRA_MESSENGER, messenger);
			}

			context.startService(intent);
		}
	}

	/**
	 * onCreate runs on the main thread, so toasts raised from the worker thread are posted through
	 * this handler.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Must run first so that the caller's messenger is set before any sendMessage().
		super.onHandleIntent(intent);

		entry = getEntry(intent);

		try {
			// The entry is stored before posting and deleted only after a successful post, so a
			// failed post stays in the database.
			microblogEntryDao.create(entry);

			// Determine the URI we are posting to.
			Uri contentUri = Uri.parse(entry.getContentUri());

			if (!StringUtil.isNullOrEmpty(entry.getImageUri()) && !StringUtil.isNullOrEmpty(entry.getImageName())) {

				String imageUri = entry.getImageUri();
				Uri imageUriParsed = Uri.parse(imageUri);
				// An attachment needs both an image URI and an image name. If the image cannot be
				// loaded, all three fields are cleared and the text is posted without it.
				imageUriParsed = verifyFile(imageUriParsed);

				if (imageUriParsed != null) {
					String filepath = getRealPathFromURI(imageUriParsed);
					File file = new File(filepath);
					entry.setFile(file);
				} else {
					entry.setFile(null);
					entry.setImageName(null);
					entry.setImageUri(null);
				}
			}
			// Get the SPID of the current user
			int match = SocialSitesContentProvider.MATCHER.match(contentUri);
			// The current account must exist as a colleague. Otherwise getSpid() fails here and
			// the catch block reports an error.
			entry.setAuthorId(colleagueDao.findByAccountName(configurationProvider.get().getAccountName()).getSpid());

			String id = null;
			switch (match) {
			case SocialSitesContentInfo.MATCH_NEWSFEED_COMMUNITY_ID:
			case SocialSitesContentInfo.MATCH_COMMUNITY_ID:
				// Community posts by ID: look up the community's URL and store it in our entry
				id = SocialSitesContentProvider.parseId(contentUri);
				String communityUrl = communityDaoProvider.get().getUrlForId(id);
				entry.setCommunityUrl(communityUrl);
				break;
			case SocialSitesContentInfo.MATCH_NEWSFEED_COMMUNITY_NAME:
			case SocialSitesContentInfo.MATCH_COMMUNITY_NAME:
				// Community posts by name: look up the community's URL and store it in our entry
				id = SocialSitesContentProvider.parseId(contentUri);
				String url = communityDaoProvider.get().getUrlByCommunityName(id);
				entry.setCommunityUrl(url);
				break;
			case SocialSitesContentInfo.MATCH_NEWSFEED_ID:
				// The URI is actually an event, so we need to store that as the event key
				id = SocialSitesContentProvider.parseId(contentUri);
				entry.setEventKey(id);
				
				// Remove newline characters from the comment text
				if (!StringUtil.isNullOrEmpty(entry.getText())) {
					entry.setText(entry.getText().replace("\n", ""));
				}
				break;
			case SocialSitesContentInfo.MATCH_COMMUNITY_URL:
			case SocialSitesContentInfo.MATCH_COMMUNITY_URL_NAME:
				// These two cases mean that the URL is a community's (remote url), so we
				// can just parse the ID and store it in our entry for later
				id = SocialSitesContentProvider.parseId(contentUri);
				entry.setCommunityUrl(id);
				break;
			default:
				// Do nothing
			}

			// Send a sending message back to the caller, with the URI we are sending to
			sendMessage(MESSAGE_WHAT_SENDING, contentUri);

			// Call the activity feed service to post this
			activityFeedService.addMicroblogEntry(entry);
			// The order matters: the caller gets SENDING before the network call and FINISHED only
			// after the stored copy is deleted.
			microblogEntryDao.delete(entry);

			// Send the finished message back to the caller, with the URI we posted to
			sendMessage(MESSAGE_WHAT_FINISHED, contentUri);

			ToastUtil.toast(handler, this.getApplicationContext(), "Your status message has been posted.  You may need to refresh the activity stream to see the latest updates.");
		} catch (Exception e) {
			logger.error("", e);

			// An ApplicationException with any other error code shows no toast, but
			// MESSAGE_WHAT_ERROR is still sent.
			if (e instanceof ApplicationException) {
				ApplicationException ae = (ApplicationException) e;

				if (ae.getErrorCode().equals("The attachment could not be saved. You do not have a My Site created.")) {
					ToastUtil.toast(handler, this.getApplicationContext(), "The attachment could not be saved. You do not have a My Site created.");
				}
			} else
				ToastUtil.toast(handler, this.getApplicationContext(), "An error occured while posting your status message.  Please try again later");

			// An error occurred posting
			sendMessage(MESSAGE_WHAT_ERROR, null);
		}
	}

	/**
	 * Checks that the image can be loaded; if not, tries the URI with the next numeric ID.
	 * @return The usable URI, or null if none could be loaded
	 */
	public Uri verifyFile(Uri imageUri) {
		// When the URI's image loads, it is returned unchanged.
		Bitmap scaledPhotoFromUri = ImageUtils.getScaledPhotoFromUri(getBaseContext(), imageUri, 1);

		if (scaledPhotoFromUri == null) {
			try {
				String lastSegment = imageUri.getLastPathSegment().toString();
				int lastId = Integer.parseInt(lastSegment);
				// For example, an unreadable ".../media/41" is retried as ".../media/42".
				String newPath = imageUri.toString().replace(lastSegment, Integer.toString(lastId + 1));

				imageUri = Uri.parse(newPath);
				scaledPhotoFromUri = ImageUtils.getScaledPhotoFromUri(getBaseContext(), imageUri, 1);
			} catch (Exception e) {
				// A last segment that is not numeric lands here and gives null.
				imageUri = null;
			}

			if (scaledPhotoFromUri != null)
				return imageUri;
			else
				return null;
		} else
			return imageUri;
	}

	/**
	 * Reads the DATA column of the first row. Expects the query to return a cursor with at least
	 * one row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		String result;
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Gets the MicroblogEntry out of the intent
	 * @param intent	The intent
	 * @return	The entry contained in the intent
	 */
	public MicroblogEntry getEntry(Intent intent) {
		return (MicroblogEntry) BundleUtil.getObject(intent, EXTRA_MICROBLOG);
	}
}

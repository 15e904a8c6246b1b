/*
 * Shows one activity item in full, with its author, summary, time, attached image, likes and
 * comments, and lets the user like, unlike, open the attachment or add a comment. The item comes
 * from the starting intent: onStart clears the views and draws it, then onResume starts a normal
 * sync whose SERVER_PROCESSED results redraw the screen through updateView. Like and unlike send a
 * one-click request, and when it completes doRefresh re-syncs from the server and sets
 * RESULT_NEEDREFRESH so the caller knows to reload. Comments are read from CommentDao and rebuilt
 * as child views each time the item is drawn.
 */
package com.norravan.android.activity.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesActivity;
import com.norravan.android.activity.common.UpdateCommentStatusActivity;
import com.norravan.android.activity.common.UpdateStatusActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.activity.ActivityStreamManager;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.content.oneclick.OneClickStreamManager;
import com.norravan.android.service.TextSummaryService;
import com.norravan.android.util.BundleUtil;
import com.norravan.dao.CommentDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.AllowAction;
import com.norravan.model.Comment;
import com.norravan.model.EventType;
import com.norravan.util.CommentDateComparator;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeAgo;

import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class ActivityItemActivity extends SocialSitesActivity {
	
	@InjectView(R.id.activity_item_view_username)protected TextView usernameView;
	@InjectView(R.id.activity_item_view_summary)protected TextView summaryView;
	@InjectView(R.id.activity_item_view_timeago)protected TextView timeAgoView;
	@InjectView(R.id.activity_item_view_profileimage)protected ImageView profileImageView;
	@InjectView(R.id.activity_item_view_uploadedimage)protected ImageButton uploadedImageView;
	@InjectView(R.id.activity_item_view_like_text) protected TextView likeTextView;
	@InjectView(R.id.activity_item_view_like_button)protected ImageButton likeButton;
	@InjectView(R.id.activity_item_view_comments_container)protected LinearLayout commentsContainer;
	
	@Inject private ActivityStreamManager manager;
	@Inject private ImageManager imageManager;
	@Inject private TextSummaryService textSummaryService;
	@Inject private CommentDao commentDao;
	@Inject private OneClickStreamManager oneClickOperationManager;
		
	@InjectResource(R.string.button_like) String likeText;
	@InjectResource(R.string.button_unlike) String unlikeText;
	@InjectResource(R.string.button_view) String viewText;
	@InjectResource(R.string.button_hide) String hideText;
	@InjectResource(R.string.activity_item_no_comments) String noCommentsText;
	
	private ActivityItem activityItem;
	/**
	 * The extra key under which createIntent stores the item and getActivityItem reads it back.
	 */
	private static String ACTIVITY = ActivityItemActivity.class.getName() + ".ACTIVITY";
	/**
	 * The request code a caller can match in its onActivityResult when this screen returns.
	 */
	public static final int REQUEST_CODE_ACTIVITYITEM = 2;
	
	public static Intent createIntent(Context context, ActivityItem item) {
		Intent intent = new Intent();
		intent.setClass(context, ActivityItemActivity.class);
		intent.putExtra(ACTIVITY, item);
		return intent;
	}
	
	/**
	 * Starting for result lets the caller receive the RESULT_NEEDREFRESH set by doRefresh or
	 * onActivityResult.
	 */
	public static void startActivityForResult(Activity activity, ActivityItem item) {
		Intent intent = ActivityItemActivity.createIntent(activity, item);
		activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITYITEM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_item_view);
		
		// getActivityItem is called here, so activityItem is loaded from the intent before any
		// listener result reaches updateView.
		manager.setUri(SocialSitesContentProvider.NEWSFEED_ID(getActivityItem()));
		
		manager.addListener(new ProgressListener<ActivityItem>(){
			private static final long serialVersionUID = 1L;

			@Override
			public void received(ItemSource source, ActivityItem item) {
				// Only server-processed results redraw the screen; items from other sources are
				// ignored.
				switch(source) {
				case SERVER_PROCESSED:
					updateView(item);
					break;
				}

			}

			@Override
			public void error(ItemSource item, Exception exception) {
				
				
			}

			@Override
			public void complete(ItemSource source) {
				 // The spinner shown by doRefresh, performLike or performUnlike is hidden only
				 // when a PROCESSING completion arrives.
				 if(ItemSource.PROCESSING.equals(source))
					 headerBarService.hideSpinner();
			}});
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The previous content is cleared before drawing again, because onStart runs each time the
		// screen comes back into view.
		usernameView.setText("");
		summaryView.setText("");
		uploadedImageView.setImageBitmap(null);
		timeAgoView.setText("");
		commentsContainer.removeAllViews();
		
		headerBarService.initialize(this);
		// The status button stays hidden until updateView checks whether commenting is allowed.
		headerBarService.hideStatusUpdateButton();
		
		updateView(getActivityItem());
		
		setHomeSelected();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// A sync runs on every resume, so coming back from another screen also refreshes the item.
		manager.sync(this, SyncControl.NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Unregisters ImageManager's receivers for this activity while it is paused.
		imageManager.unregisterReceivers(this);
	}
	
	/**
	 * Opens the attachment's full URL in any app that handles ACTION_VIEW. A missing URL does
	 * nothing, and a missing handler or any other exception is caught so the screen stays open.
	 */
	private void startImageActivity() {
		ActivityItem item = getActivityItem();
		
		if(item.hasAttachment()) {
			
			String url = item.getLink().getUrl();
			
			if(StringUtil.isNullOrEmpty(url))
				return;
			
			try{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}catch(ActivityNotFoundException e) {

			}catch(Exception e){

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch(resultCode){
		// Only a refresh result from a screen started here is acted on: the item re-syncs from the
		// server and the flag is passed on to this screen's own caller.
		case UpdateStatusActivity.RESULT_NEEDREFRESH:
			manager.sync(this, SyncControl.SERVER);
			setResult(UpdateStatusActivity.RESULT_NEEDREFRESH);
			break;
	    }
	}

	/**
	 * Reads the item from the intent on the first call and caches it; later calls return the
	 * cached item or the one updateView last set.
	 */
	public ActivityItem getActivityItem() {
		
		if(activityItem == null)
			activityItem = BundleUtil.getActivityItem(getIntent(), ACTIVITY);
		
		return activityItem;
	}

	private void updateStatusIconState(ActivityItem item) {
		// The comment permission decides whether the header's status button, which opens the
		// comment screen, is shown.
		if(item.getActions().allowed(AllowAction.COMMENT))
			headerBarService.showStatusUpdateButton();
		else
			headerBarService.hideStatusUpdateButton();
	}
	

	
	/**
	 * Draws the given item and makes it the current one. News items hide the name and the status
	 * button and show the RSS icon; other items show the author's name and picture.
	 */
	private void updateView(ActivityItem item) {
		
		// activityItem is null only before getActivityItem first runs, and onCreate calls it
		// before any sync, so both onStart and the listener reach the drawing code.
		if(activityItem != null) {
			// The permissions are read from the incoming item before it replaces the current one.
			updateStatusIconState(item);
			
			activityItem = item;
			
			if(EventType.NewsItem.equals(item.getEventType())){
				// A news item always hides the status button, overriding the permission check
				// above.
				headerBarService.hideStatusUpdateButton();
				usernameView.setVisibility(View.INVISIBLE);
				profileImageView.setImageResource(R.drawable.icon_news_rss);
			}
			else{
				usernameView.setVisibility(View.VISIBLE);
				// An item without an author keeps an empty name and the default picture.
				usernameView.setText(item.getAuthor() != null ? item.getAuthor().getPreferredName() : "");
				profileImageView.setImageResource(R.drawable.single_person_2x_normal);
				if(item.getAuthor() != null)
					imageManager.fillThumbView(this, item.getAuthor().getPictureUrl(), profileImageView);
			}
			
			// The detail screen shows the published time, unlike the feed rows.
			timeAgoView.setText(TimeAgo.getTimeAgo(item.getPublished()));
			
			// Only Picture items load a thumbnail, but any item with an attachment gets a
			// clickable image below.
			if(EventType.Picture.equals(item.getEventType()) && item.hasAttachment())
				imageManager.fillThumbView(this, item.getLink().getThumbUrl(), uploadedImageView);
			
			textSummaryService.configureClickableSummary(summaryView, item, new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The item is read at click time, so the version from the latest sync is used.
					textSummaryService.handleClick(summaryView, getActivityItem(), headerBarService);
				}
				
			});

			// Without an attachment the image button is taken out of the layout.
			if(item.hasAttachment())
				uploadedImageView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						startImageActivity();	
					}});
			else
				uploadedImageView.setVisibility(View.GONE);
			
			layoutComments(item);
			
			initializeLikes();
		}
	}
	
	private void initializeLikes() {

		// The like text and the button state come from the current item, which updateView has just
		// set.
		likeTextView.setText(StringUtil.createLikeText(getActivityItem()));

		// The button is shown only when liking is allowed, and it shows unlike or like depending
		// on whether the user already likes the item.
		if(getActivityItem().getActions().allowed(AllowAction.LIKE)) {
			if(getActivityItem().isLikedByUser())
			{
				likeButton.setImageResource(R.drawable.unlike_button);
				likeButton.setEnabled(true);
				likeButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						performUnlike();
					}});
			}
			else
			{
				likeButton.setImageResource(R.drawable.like_button);
				likeButton.setEnabled(true);
				likeButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						performLike();
					}});
			}
			likeButton.setVisibility(View.VISIBLE);
		}
		else if(likeButton != null) {
			likeButton.setVisibility(View.INVISIBLE);
		}
	}

	private void performLike() {

		// The button stays disabled so a second tap can't send another request; the redraw after
		// doRefresh re-enables it through initializeLikes.
		likeButton.setEnabled(false);
		headerBarService.showSpinner();
		Uri uri = SocialSitesContentProvider.LIKE_ID(getActivityItem());
		// A new listener is added on each tap, and its completion triggers doRefresh.
		oneClickOperationManager.addListener(createLikeListener());
		oneClickOperationManager.sync(this, SyncControl.SERVER, uri);

	}

	private void performUnlike() {

		likeButton.setEnabled(false);
		headerBarService.showSpinner();
		// The same flow as performLike, but with the unlike URI.
		Uri uri = SocialSitesContentProvider.UNLIKE_ID(getActivityItem());
		oneClickOperationManager.addListener(createLikeListener());
		oneClickOperationManager.sync(this, SyncControl.SERVER, uri);
	}

	private ProgressListener<Boolean> createLikeListener() {

		return new ProgressListener<Boolean>(){

			@Override
			public void received(ItemSource source, Boolean item) {  }

			@Override
			public void error(ItemSource source, Exception exception) {

			}

			@Override
			public void complete(ItemSource source) {				

				// Completion re-syncs the item, and the redraw that follows shows the new like
				// state.
				doRefresh();

			}
		};
	}

	/**
	 * Rebuilds the comment list from scratch on every draw. The item's comment count decides
	 * whether the DAO is queried at all, so with a count of 0 the no-comments line appears
	 * instead.
	 */
	private void layoutComments(ActivityItem item) {
		
		commentsContainer.removeAllViews();
		
		int commentCount = item.getCommentCount();

		
		if(commentCount > 0){
			List<Comment> comments = commentDao.queryForActivityItem(item);
			// Sorts the list returned by the DAO in place, using CommentDateComparator.
			Collections.sort(comments, new CommentDateComparator());
			
			LayoutInflater inflater = LayoutInflater.from(this);
			
			for(Comment comment : comments) {
				// Each comment gets its own freshly inflated row; no views are reused.
				LinearLayout commentLayout = (LinearLayout)inflater.inflate(R.layout.comment_list_item_view, null);
				TextView commentUsernameView = (TextView)commentLayout.findViewById(R.id.comment_list_item_view_username);
				TextView commentSummaryView = (TextView)commentLayout.findViewById(R.id.comment_list_item_view_summary);
				ImageView commentImageView = (ImageView)commentLayout.findViewById(R.id.comment_list_item_view_profilepicture);
				TextView commentTimeAgoView = (TextView)commentLayout.findViewById(R.id.comment_list_item_view_timeago);

				textSummaryService.configureClickableSummary(commentSummaryView, comment, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						textSummaryService.handleClick(commentSummaryView, comment, headerBarService);
					}
					
				});

				

				// A comment without an author keeps the layout's default name and picture.
				if(comment.getAuthor() != null)
				{
					commentUsernameView.setText(comment.getAuthor().getPreferredName());
					
					imageManager.fillThumbView(this, comment.getAuthor().getPictureUrl(), commentImageView);
				}
				
				commentTimeAgoView.setText(TimeAgo.getTimeAgo(comment.getUpdated()));

				commentsContainer.addView(commentLayout);
			}		
		}
		else {
			TextView noCommentsView = new TextView(this);
			noCommentsView.setText(noCommentsText);
			commentsContainer.addView(noCommentsView);
		}
		
		

	}

	@Override
	public void doRefresh() {
		headerBarService.showSpinner();
		manager.sync(this, SyncControl.SERVER);
		
		// Tells the screen that started this one that the item may have changed.
		setResult(UpdateStatusActivity.RESULT_NEEDREFRESH);
	}

	@Override
	public View.OnClickListener getStatusButtonOnClickListener() {
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UpdateCommentStatusActivity.startActivityForResult(ActivityItemActivity.this, getActivityItem());
			}};
	}

}

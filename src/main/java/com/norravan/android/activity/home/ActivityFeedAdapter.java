/*
 * Feeds a ListActivity's list with activity items that arrive over time through a
 * ProgressListener. Received items go into buffer, and updateUI moves them into accumalator, sorts
 * it with ActivityItemDateComparator and publishes a clone as list, which getCount, getItem and
 * getView read. On completion accumalator is cleared, and if list is empty a no-items view becomes
 * the list's empty view. Rows are recycled: getView inflates a layout only when no convertView is
 * given, caches the row's child views in a ViewHolder tag, blanks every field and then fills them
 * from the item. The injected services must be set by member injection before getView or the
 * handler is used.
 */
package com.norravan.android.activity.home;

import android.app.ListActivity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.service.TextSummaryService;
import com.norravan.android.service.TimeoutService;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityItem;
import com.norravan.model.EventType;
import com.norravan.util.ActivityItemDateComparator;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeAgo;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityFeedAdapter extends BaseAdapter {
	
	/**
	 * These fields are filled by member injection after the constructor returns, so they are still
	 * null inside the constructor.
	 */
	@Inject private ImageManager imageManager;
	@Inject NorraVanConfiguration configuration;
	@Inject TextSummaryService textSummaryService;
	@Inject TimeoutService timeoutService;
	private LayoutInflater inflater;
	/**
	 * The snapshot the list view reads. updateUI replaces it as a whole rather than editing it in
	 * place.
	 */
	private ArrayList<ActivityItem> list = new ArrayList<ActivityItem>();
	/**
	 * All items received since the last complete, kept in date order. list is a copy of it.
	 */
	private ArrayList<ActivityItem> accumalator = new ArrayList<ActivityItem>();
	/**
	 * Items received but not yet shown. updateUI moves them into accumalator.
	 */
	private ArrayList<ActivityItem> buffer = new ArrayList<ActivityItem>();
	private ListActivity activity;
	
	/**
	 * Only the inflater and the activity are kept; the caller sets the injected fields afterwards,
	 * as the factory does.
	 */
	public ActivityFeedAdapter(ListActivity activity, Uri contentUri) {
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so an item's id changes when a later sort moves it.
		return position;
	}
	
	public boolean isEmpty() {
		return list.isEmpty();
	}

	
	/**
	 * convertView is reused when given, so the row still holds the previous item's values until
	 * updateViewHolder resets them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = inflater.inflate(R.layout.activity_list_item_view, null);
		}
				
		ViewHolder viewHolder = getViewHolder(view);
		ActivityItem item = (ActivityItem)getItem(position);
		
		// A null item leaves a recycled row exactly as it was.
		if(item != null)
			updateViewHolder(viewHolder, item);
		
		return view;
	}
	
	public void unregisterReceivers(Context context) {
		imageManager.unregisterReceivers(context);
	}

	/**
	 * Each call returns a new listener, but all of them write into this adapter's buffer, so items
	 * from several listeners merge into one list.
	 */
	public ProgressListener<ActivityItem> getReceivedHandler() {

		return new ProgressListener<ActivityItem>(){

			private static final long serialVersionUID = 1L;

			@Override
			public void received(ItemSource source, ActivityItem item) {
			
				// Only server-processed and cache items are kept; items from any other source are
				// dropped.
				switch(source) {
				case SERVER_PROCESSED:
				case CACHE:
					buffer.add(item);
					break;
				}
				
				// flush buffered items to the list once more than a few have arrived
				int min = 2;
				// With min at 2, the third buffered item triggers a flush: buffer sizes 1 and 2
				// wait, and size 3 moves all three into the list.
				if(buffer.size() > min)
					updateUI();
				
			}

			@Override
			public void complete(ItemSource source) {
				// A PROCESSING completion also flushes and finishes, even though received keeps no
				// PROCESSING items.
				switch(source) {
				case SERVER_PROCESSED:
				case CACHE:
				case PROCESSING:
					updateUI();
					ActivityFeedAdapter.this.complete();
					break;
				}
			}

			@Override
			public void error(ItemSource item, Exception exception) {
				// An error shows whatever is buffered without calling complete, so accumalator
				// keeps its items.
				updateUI();
			}
		};
		
	}
	
	/**
	 * Clearing accumalator leaves list alone, so the shown rows stay until the next batch's first
	 * flush replaces them with a fresh sorted set.
	 */
	private void complete() {
		accumalator.clear();
		
		if(list.isEmpty()) {
			View view = inflater.inflate(R.layout.activity_no_items, null);
			// The no-items view is set only once loading has finished, so an empty list earlier in
			// the load shows no message.
			activity.getListView().setEmptyView(view);
		}
		
		notifyDataSetChanged();
	}

	private void updateUI() {
		int size = buffer.size();
		// With nothing buffered there is nothing to publish, and no notifyDataSetChanged is sent.
		if(size < 1)
			return;
		
		accumalator.addAll(buffer);
		buffer.clear();
		// Re-sorting the whole accumalator on each flush keeps earlier and newer batches in one
		// date order.
		Collections.sort(accumalator, new ActivityItemDateComparator());
		// A clone is published, so adding to accumalator later does not change the list the view
		// is reading until the next flush.
		list = (ArrayList<ActivityItem>)accumalator.clone();
		notifyDataSetChanged();
	}
	
	private ViewHolder getViewHolder(View view) {
		// The tag caches the child lookups, so findViewById runs only once for each inflated row.
		ViewHolder viewHolder = (ViewHolder)view.getTag();

		if(viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.usernameView = (TextView)view.findViewById(R.id.activity_list_item_view_username);
			viewHolder.summaryView = (TextView)view.findViewById(R.id.activity_list_item_view_summary);
			viewHolder.timeAgoView = (TextView)view.findViewById(R.id.activity_list_item_view_timeago);
			viewHolder.commentCountView = (TextView)view.findViewById(R.id.activity_list_item_view_comment_count);
			viewHolder.profilePictureView = (ImageView)view.findViewById(R.id.activity_list_item_view_profileimage);
			viewHolder.likedCountView = (TextView)view.findViewById(R.id.activity_list_item_view_likecount);
			viewHolder.uploadedImageView = (ImageView)view.findViewById(R.id.activity_list_item_view_uploadedimage);
			viewHolder.commentCountImage = (ImageView)view.findViewById(R.id.activity_list_item_view_comment_count_image);
			// The icons are set once here, because resetView only changes their visibility.
			viewHolder.commentCountImage.setImageResource(R.drawable.comment_small);
			viewHolder.likedCountImage = (ImageView)view.findViewById(R.id.activity_list_item_view_likecount_image);
			viewHolder.likedCountImage.setImageResource(R.drawable.liked_small);
			view.setTag(viewHolder);
		}
		
		return viewHolder;
	}
	
	private ViewHolder updateViewHolder(ViewHolder viewHolder, ActivityItem item) {
		
		// The reset comes first because a recycled row holds the previous item's values and the
		// setters below write only the fields that apply.
		resetView(viewHolder);
		
		setUsername(item, viewHolder);
		setTimeAgo(item, viewHolder);
		setComments(item, viewHolder);
		setLikes(item, viewHolder);
		setProfileImage(item, viewHolder);
		setAttachedImage(item, viewHolder);
		
		textSummaryService.configureNonClickableSummary(viewHolder.summaryView, item);
		
		return viewHolder;
	}
	
	/**
	 * Returns each child view to its blank state: counts and their icons hidden, default profile
	 * picture, and no attached image.
	 */
	private void resetView(ViewHolder viewHolder) {
		viewHolder.commentCountImage.setVisibility(View.INVISIBLE);
		viewHolder.commentCountView.setText("");
		viewHolder.commentCountView.setVisibility(View.INVISIBLE);
		viewHolder.likedCountImage.setVisibility(View.INVISIBLE);
		viewHolder.likedCountView.setText("");
		viewHolder.likedCountView.setVisibility(View.INVISIBLE);
		viewHolder.profilePictureView.setImageResource(R.drawable.single_person_2x_normal);
		viewHolder.summaryView.setText("");
		viewHolder.timeAgoView.setText("");
		viewHolder.uploadedImageView.setImageBitmap(null);
		viewHolder.uploadedImageView.setVisibility(View.GONE);
		viewHolder.usernameView.setText("");
		// A late image for the row's earlier item then no longer matches its view.
		viewHolder.profilePictureView.setTag(null);
		viewHolder.uploadedImageView.setTag(null);
	}
	
	private void setUsername(ActivityItem item, ViewHolder holder) {
		// News items, and items with no author or an empty preferred name, keep the blank name set
		// by resetView.
		if(!(EventType.NewsItem.equals(item.getEventType())) && item.getAuthor() != null && !StringUtil.isNullOrEmpty(item.getAuthor().getPreferredName())) {
			holder.usernameView.setText(item.getAuthor().getPreferredName());
			holder.usernameView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setTimeAgo(ActivityItem item, ViewHolder holder) {
		// Feed rows show the updated time, while the detail screen shows the published time.
		holder.timeAgoView.setText(TimeAgo.getTimeAgo(item.getUpdated()));
	}
	
	private void setComments(ActivityItem item, ViewHolder holder) {
		int commentCount = item.getCommentCount();
		
		// A zero or negative count leaves the count and its icon hidden as resetView left them.
		if(commentCount > 0) {
			holder.commentCountView.setText(Integer.toString(commentCount));
			holder.commentCountView.setVisibility(View.VISIBLE);
			holder.commentCountImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void setLikes(ActivityItem item, ViewHolder holder) {
		int likeCount = item.getLikesCount();
		
		if(likeCount > 0) {
			holder.likedCountView.setText(Integer.toString(likeCount));
			holder.likedCountView.setVisibility(View.VISIBLE);
			holder.likedCountImage.setVisibility(View.VISIBLE);
		} else {
			holder.likedCountImage.setVisibility(View.INVISIBLE);
			holder.likedCountView.setText("");
			holder.likedCountView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setProfileImage(ActivityItem item, ViewHolder holder) {
		// News items get a fixed icon; any other item passes its row view to ImageManager together
		// with the activity and the item.
		if(EventType.NewsItem == item.getEventType())
			holder.profilePictureView.setImageResource(R.drawable.icon_news_rss);
		else
			imageManager.fillThumbViewAuthorImage(activity, item, holder.profilePictureView);		
	}
	
	private void setAttachedImage(ActivityItem item, ViewHolder holder) {
		// Without an attachment the image stays GONE as resetView left it.
		if(item.hasAttachment()) {
			holder.uploadedImageView.setVisibility(View.VISIBLE);
			imageManager.fillThumbView(activity, item.getLink().getThumbUrl(), holder.uploadedImageView);
		}
	}
	

	/**
	 * A per-row cache of the child views, stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView usernameView;
		TextView summaryView;
		TextView timeAgoView;
		TextView commentCountView;
		ImageView commentCountImage;
		TextView likedCountView;
		ImageView likedCountImage;
		ImageView profilePictureView;
		ImageView uploadedImageView;
	}

}

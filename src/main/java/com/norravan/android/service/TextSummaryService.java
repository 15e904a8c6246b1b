/*
 * Renders HTML activity summaries and comment text into TextViews and acts on taps on their links.
 * The configure methods either strip link spans or swap each one for a ClickableSpan that calls
 * one shared listener. handleClick then finds the tapped link from the TextView's selection and
 * either syncs a colleague or community stream, opening that screen on the first item received, or
 * views the URL. handleClick stores the caller's HeaderBarService in a field that the stream
 * listeners later use to hide the spinner. processSummary and its helper cut leading labels that
 * end in a colon.
 */
package com.norravan.android.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.community.CommunityActivityActivity;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.android.content.community.CommunityStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Comment;
import com.norravan.model.Community;
import com.norravan.model.EventType;
import com.norravan.model.ImageData;
import com.norravan.util.LinkInformationClassifier;
import com.norravan.util.StringUtil;

import java.util.Hashtable;

public class TextSummaryService {
	
	@Inject private Provider<ColleagueStreamManager> colleagueStreamManagerProvider;
	
	/**
	 * The header of the screen whose link was tapped, given to handleClick. An injected one of its
	 * own would take the screen's header views, as RoboGuice fills only the last one made.
	 */
	private HeaderBarService headerBarService;
	@Inject private Provider<CommunityStreamManager> communityStreamManagerProvider;

	public void configureNonClickableSummary(TextView statusTextView,
			ActivityItem activityItem) {
		
		// Formatting from the HTML is kept; only the link spans are removed, so nothing in the
		// text is tappable.
		Spanned html = Html.fromHtml(activityItem.getSummary());
		SpannableStringBuilder htmlStripped = new SpannableStringBuilder(html);
		
		URLSpan spans[] = htmlStripped.getSpans(0, htmlStripped.length(), URLSpan.class);
		for (URLSpan span : spans) {
			htmlStripped.removeSpan(span);
		}
		
		statusTextView.setText(htmlStripped);
	}

	public void configureClickableSummary(TextView statusTextView,
			ActivityItem activityItem, View.OnClickListener onClickListener) {
		configureClickableSummary(statusTextView, activityItem.getSummary(), onClickListener);
	}
	
	public void configureClickableSummary(TextView statusTextView,
			Comment comment, View.OnClickListener onClickListener) {
		configureClickableSummary(statusTextView, comment.getText(), onClickListener);
	}
	
	public void configureClickableSummary(TextView statusTextView,
			String text, View.OnClickListener onClickListener) {
		
		Spanned html = Html.fromHtml(text);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(html);
		
		URLSpan spans[] = ssb.getSpans(0, ssb.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = ssb.getSpanStart(span);
			int end = ssb.getSpanEnd(span);
			int flag = ssb.getSpanFlags(span);
			
		    // Every link gets a span calling the same listener, whatever its URL; the listener is
		    // handed only the widget, so handleClick has to find the tapped link from the view
		    // itself.
		    ClickableSpan clickableSpan = new ClickableSpan() {              
		        @Override
		        public void onClick(View widget) {
		        	onClickListener.onClick(widget);
		        }
		    };
			
			ssb.removeSpan(span);
			// The new span takes the old one's range and flags, so the link text and its place in
			// the text stay the same.
			ssb.setSpan(clickableSpan, start, end, flag);
		}
		
		statusTextView.setText(ssb);
		statusTextView.setAutoLinkMask(0);
		// LinkMovementMethod is what lets the ClickableSpans receive taps.
		statusTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public String processSummary(ActivityItem activityItem) {
		
		Spanned s = Html.fromHtml(activityItem.getSummary());
		SpannableStringBuilder sb = new SpannableStringBuilder(s);
		int trimBegin = 0;
		
		//If it's not news, then we need to trim off Sharepoint xyz:
		if (
			!EventType.NewsItem.equals(activityItem.getEventType())
		) {
			// Every type but NewsItem loses the text up to its first colon, and a Picture up to
			// its second. For a Picture summary "Site: Alice: photo", the first call returns the
			// index of A, the second starts there and returns the index of p, leaving "photo";
			// other types keep "Alice: photo".
			trimBegin = nextIndexOfContextAfterNextColon(sb, trimBegin);
		}
		
		if (EventType.Picture.equals(activityItem.getEventType())) {
			trimBegin = nextIndexOfContextAfterNextColon(sb, trimBegin);
		}
		
		// A result of 0 means no text followed a colon, and nothing is deleted.
		if (trimBegin > 0) {
			sb = sb.delete(0, trimBegin);
		}
		
		// The trimmed spans are turned back into HTML, so the caller gets markup, not plain text.
		return Html.toHtml(sb);
	}

	/**
	 * Returns the index of the first character that is neither a space nor a colon and comes after
	 * a colon at or after start, or 0 when there is none. For "ab: c" from 0, the colon at 2 sets
	 * the flag, the space at 3 is skipped and 4 is returned.
	 */
	private int nextIndexOfContextAfterNextColon(SpannableStringBuilder csq,
			int start) {
		int length = csq.length();
		int trimBegin = 0;
		boolean firstColonOccurred = false;
		for (int i = start; i < length; i++) {
			char element = csq.charAt(i);
			switch (element) {
			case ' ':
				// continue skips the check below, so spaces neither set the flag nor end the scan.
				continue;
			case ':':
				firstColonOccurred = true;
				break;
			default:
				if (firstColonOccurred) {
					trimBegin = i;
				}
				break;
			}
			
			//break if found something
			if (trimBegin > 0) {
				break;
			}
		}
		return trimBegin;
	}
	
	/**
	 * A case-sensitive suffix test on the whole string, so an upper-case extension or a query
	 * after the file name gives false.
	 */
	public boolean hasImageExt(String url) {
		boolean result = false;

		if (!StringUtil.isNullOrEmpty(url)) {
			if (url.endsWith(".jpg")) {
				result = true;
			} else if (url.endsWith(".jpeg")) {
				result = true;
			} else if (url.endsWith(".png")) {
				result = true;
			} else if (url.endsWith(".gif")) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Compares the MIME type ignoring case; a null ImageData or an empty type gives false.
	 */
	public boolean isImage(ImageData imageData) {
		boolean result = false;

		if (imageData != null) {
			String mimeType = imageData.getMimeType();

			if (!StringUtil.isNullOrEmpty(mimeType)) {
				if (mimeType.equalsIgnoreCase("image/jpg")) {
					result = true;
				} else if (mimeType.equalsIgnoreCase("image/jpeg")) {
					result = true;
				} else if (mimeType.equalsIgnoreCase("image/png")) {
					result = true;
				} else if (mimeType.equalsIgnoreCase("image/gif")) {
					result = true;
				}
			}
		}

		return result;
	}
	
	public void handleClick(View view, ActivityItem activityItem, HeaderBarService headerBarService) {
		handleClick(view, activityItem.getSummary(), headerBarService);
	}
	
	public void handleClick(View view, Comment comment, HeaderBarService headerBarService) {
		handleClick(view, comment.getText(), headerBarService);
	}
	
	public void handleClick(View view, String text, HeaderBarService headerBarService) {
		this.headerBarService = headerBarService;
		// On success the spinner is hidden by the stream listeners below, or once a web link is
		// opened; the catch blocks hide it on failure.
		headerBarService.showSpinner();
		
		try {
            if (view instanceof TextView) {
                LinkInformationClassifier linkInformationClassifier = new LinkInformationClassifier();
                // Maps each link's visible text to its href, parsed from the text passed in, so
                // that the text selected in the view can be looked up; when two links share a
                // text, the later href is kept.
                Hashtable<String, String> dict = new Hashtable<String, String>();
                
    			Spanned html = Html.fromHtml(text);
    			SpannableStringBuilder ssb = new SpannableStringBuilder(html);
    			
    			Object spans[] = ssb.getSpans(0, ssb.length(), Object.class);
    			for (Object span : spans) {
    				if (span instanceof URLSpan) {
	    				int start = ssb.getSpanStart(span);
	    				int end = ssb.getSpanEnd(span);
	    				String value = html.subSequence(start, end).toString();
	    				String url = ((URLSpan)span).getURL();
	    				dict.put(value, url);
    				}
    			}
    			
                TextView textView = (TextView) view;
                // The selection is the range LinkMovementMethod marked over the tapped link, so
                // its text is the map key.
                int start = textView.getSelectionStart();
                int end = textView.getSelectionEnd();
                CharSequence cs = textView.getText().subSequence(start, end);
                String keyValue = cs.toString();
                
                // dict.get gives null when the selection matches no link text, and the classifier
                // receives that null.
                LinkInformationClassifier.Classfication classification = linkInformationClassifier.classify(keyValue, dict.get(keyValue));
                
                switch (classification.linkType) {
                case USER:
                    // The spinner stays up here; the stream listener hides it when the sync
                    // answers.
                    startColleagueActivity(classification.text, view.getContext());
                    break;
                case COMMUNITY:
                	// The community is synced by its href, not by its name.
                	startCommunityActivity(classification.text, dict.get(keyValue), view.getContext());
                    break;
					case TAG:
					case UNKNOWN: {
						// The URL is opened as written. A null URL throws here, and the catch below
						// handles it.
						Uri uri = Uri.parse(dict.get(keyValue));
						Intent docViewIntent = new Intent(Intent.ACTION_VIEW, uri);
						view.getContext().startActivity(docViewIntent);
						headerBarService.hideSpinner();
                    break;
					}
                }
            } else {
                // Only TextViews carry links, so any other view just drops the spinner.
                headerBarService.hideSpinner();
            }
        }
		catch (ActivityNotFoundException e) {
			// No app to handle the URL ends up here; both catches hide the spinner and show the
			// same message.
			headerBarService.hideSpinner();
            Toast.makeText(view.getContext(), "Error opening link.", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
        	headerBarService.hideSpinner();
            Toast.makeText(view.getContext(), "Error opening link.", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * The listener is added before sync starts so callbacks from the sync reach it. Every callback
	 * hides the spinner, but only the first received colleague opens ColleagueInfoActivity,
	 * guarded by started. Failures in getting the manager or starting the sync only hide the
	 * spinner, with no message.
	 */
	private void startColleagueActivity(String accountName, final Context context) {
		try {
			ColleagueStreamManager colleagueStreamManager = 
					colleagueStreamManagerProvider.get();
			
			colleagueStreamManager.addListener(new ProgressListener<Colleague>() {
				private boolean started;

				@Override
				public void received(ItemSource itemSource, Colleague item) {
					headerBarService.hideSpinner();
					if (!started) {
						started = true;
						ColleagueInfoActivity.startActivity(context, item);
					}
				}

				@Override
				public void error(ItemSource itemSource, Exception e) {
					headerBarService.hideSpinner();
				}

				@Override
				public void complete(ItemSource itemSource) {
					headerBarService.hideSpinner();
				}
				
			});
			
			// The colleague is looked up by the name taken from the link's classified text.
			colleagueStreamManager.sync(
				context, 
				SyncControl.NORMAL, 
				accountName
			);
		}
    	catch (RuntimeException e) {
    		headerBarService.hideSpinner();
    	}
        catch (Exception e) {
        	headerBarService.hideSpinner();
        }
	}
	
	/**
	 * Same pattern as startColleagueActivity, with a community synced by href; only the first
	 * received item opens CommunityActivityActivity.
	 */
	private void startCommunityActivity(String communityName, String href, final Context context) {
		try {
			CommunityStreamManager communityStreamManager = 
					communityStreamManagerProvider.get();
			
			communityStreamManager.addListener(new ProgressListener<Community>() {
				private boolean started;

				@Override
				public void received(
					ItemSource itemSource, Community item
				) {
					headerBarService.hideSpinner();
					if (!started) {
						started = true;
						CommunityActivityActivity.startActivity(context, item);
					}
				}

				@Override
				public void error(
					ItemSource itemSource, Exception e
				) {
					headerBarService.hideSpinner();
				}

				@Override
				public void complete(ItemSource itemSource) {
					headerBarService.hideSpinner();
				}
				
			});
			
			communityStreamManager.sync(
				context, 
				SyncControl.NORMAL, 
				href
			);
		}
    	catch (RuntimeException e) {
    		headerBarService.hideSpinner();
    	}
        catch (Exception e) {
        	headerBarService.hideSpinner();
        }
	}
}

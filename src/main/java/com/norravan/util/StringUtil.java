/*
 * Static string helpers: blank checks, joining, null-safe defaults and trimming, path and filename
 * handling, image MIME lookup by extension, and text for activity summaries and like counts taken
 * from an ActivityItem. No state is kept between calls. Many helpers rely on isNullOrEmpty, which
 * trims first, so join over an array, setIfNull, stripDomain, getFilename, getImageMimeType,
 * getThumbFilename and poorMansEncoding all treat a whitespace-only string like a missing one.
 */
package com.norravan.util;

import com.norravan.model.ActivityItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utilities for handling strings.
 */
public class StringUtil {

	public static final String MIMETYPE_JPEG = "image/jpeg";
	public static final String MIMETYPE_PNG = "image/png";
	public static final String MIMETYPE_GIF = "image/gif";
	
	public static final String EXT_JPG = ".jpg";
	public static final String EXT_JPEG = ".jpeg";
	public static final String EXT_PNG = ".png";
	public static final String EXT_GIF = ".gif";
	
	public static final String Empty = "";
	
	/**
	 * Trimming first makes "  " count as empty, so this returns true for it.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
	
	/**
	 * True only when every argument is blank; with no arguments the loop never runs and the result
	 * is true.
	 */
	public static boolean isNullOrEmpty(String... values) {
		boolean allEmpty = true;
		for(String value : values) {
			
			allEmpty &= isNullOrEmpty(value);
		}
		
		return allEmpty;
	}
	
	public static boolean isNullOrEmpty(StringBuffer sb) {
		return sb == null || sb.length() == 0;
	}
	
	/**
	 * Keeps every element, and a null element is appended as the text "null"; the separator goes
	 * only between elements, so [a, b, c] with "-" gives "a-b-c".
	 */
	public static String join(ArrayList<String> strings, String seperator) {
		 
		StringBuffer joinedString = new StringBuffer();

		Iterator<String> iterator = strings.iterator();

		while (iterator.hasNext()) {
		    String string = iterator.next();
		    joinedString.append(string);
		    if (iterator.hasNext()) {
		    	joinedString.append(seperator);
		    }
		}
		return joinedString.toString();
	}

	/**
	 * Skips null or blank elements, appends the separator after each kept one, then deletes the
	 * last separator: {"a", "", "b"} with "," builds "a,b," and returns "a,b". A blank separator,
	 * even " ", joins with nothing between.
	 */
	public static String join(String[] strings, String seperator) {
		 
		if(strings == null) {
			return Empty;
		}
		
		if(strings.length < 1){
			return Empty;
		}

		StringBuilder joinedString = new StringBuilder();

		for (String string : strings) {
			
			if(isNullOrEmpty(string)) { continue; }
			
		    joinedString.append(string);
		    
		    if (!StringUtil.isNullOrEmpty(seperator)) {
		    	joinedString.append(seperator);
		    }
		}
		
		if (!StringUtil.isNullOrEmpty(seperator)) {
			// drop the trailing separator, if any was appended
			int index = joinedString.lastIndexOf(seperator);
			if (index != -1) {
				joinedString.delete(index, index + seperator.length());
			}
		}
		
		return joinedString.toString();
	}

	public static String safeString(String string) {
		return string == null ? "" : string;
	}

	/**
	 * Gives defaultString for null, blank, or the text "null" in any case, so "NULL" yields the
	 * default.
	 */
	public static String setIfNull(String setString, String defaultString) {
		
		if(isNullOrEmpty(setString)) {
			setString = defaultString;
		}
		
		return "null".equalsIgnoreCase(setString) ? defaultString : setString;
	}
	
	/**
	 * Changes only the first match, in place; nothing happens when lookFor is absent.
	 */
	public static void replace(StringBuilder template, String lookFor, String replaceWith) {
		int index = template.indexOf(lookFor);
		
		if(index != -1) {
			int len = index + lookFor.length();
			template.replace(index, len, replaceWith);
		}
	}
	
	public static String safeTrim(StringBuffer string) {
		return string == null ? "" : safeTrim(string.toString());
	}

	/**
	 * Besides trimming the ends, removes every tab, including tabs inside the text.
	 */
	public static String safeTrim(String string) {
		return string == null ? "" : string.trim().replaceAll("\\t", "");
	}
	
	/**
	 * The greedy pattern removes everything up to and including the last backslash, so "dom\name"
	 * gives "name"; text without one comes back unchanged.
	 */
	public static String stripDomain(String domain) {

		if (isNullOrEmpty(domain)) { return ""; }
		
		return domain.replaceAll("^.*\\\\", "");
	}
	
	/**
	 * Keeps the text after the last slash: "a/b/c.png" gives "c.png".
	 */
	public static String getFilename(String filename) {
		if (isNullOrEmpty(filename)) { 
			filename = "";
		} else { 
			int index = filename.lastIndexOf("/");
        	if(index != -1) {
        		filename = filename.substring((index+1), filename.length());
        	}
		}
		return filename;
	}
	
	/**
	 * Case-insensitive, so "PIC.PNG" gives image/png; blank names and other extensions fall back
	 * to image/jpeg.
	 */
	public static String getImageMimeType(String filename) {
		
		String returnType = "image/jpeg";
		
		if(!isNullOrEmpty(filename)) {
			 filename = filename.toLowerCase();
			 
			 if(filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
				 returnType = "image/jpeg";
			 } else if(filename.endsWith(".png")) {
				 returnType = "image/png";
			 } else if(filename.endsWith(".gif")) {
				 returnType = "image/gif";
			 } else {
				 returnType = "image/jpeg";
			 }
		}
		
		return returnType;
	}
	
	/**
	 * Inserts _thumb before the last dot: "photo.png" gives "photo_thumb.png"; blank names or
	 * names without a dot give "".
	 */
	public static String getThumbFilename(String filename) {
		String returnValue = "";
		
		if(isNullOrEmpty(filename)) {
			returnValue = "";
		} else { 
			int index = filename.lastIndexOf(".");
			if(index == -1) {
				returnValue = "";
			} else {
				String extension = filename.substring((index+1), filename.length());
				String baseFilename = filename.substring(0, index);
				returnValue = baseFilename + "_thumb." + extension;
			}
		}
		
		return returnValue;
	}
	
	public static String createStrippedSummaryText(String authorLabel, String summary) {
		
		String strippedSummary = summary.replaceAll("<.*?>","");
		
		if(strippedSummary.toLowerCase().contains(authorLabel.toLowerCase())) {
			
			int startStrippingAt = strippedSummary.indexOf(":");
			
			if(startStrippingAt >= 0) { 
				strippedSummary = strippedSummary.substring(startStrippingAt+1, strippedSummary.length());
			}
		} 
		
		// With no colon, indexOf gives -1 and substring(0) keeps the whole text.
		if(strippedSummary.toLowerCase().contains("uploaded image")) {
			
			int startStrippingAt = strippedSummary.indexOf(":");
			strippedSummary = strippedSummary.substring(startStrippingAt+1, strippedSummary.length());
		} 

		// Drops each http or https link with the whitespace after it, or up to the end for a final
		// link.
		strippedSummary = strippedSummary.replaceAll("https?://.*?\\s+|https?://.*$", "");
		strippedSummary = strippedSummary.trim();
		
		if(strippedSummary.endsWith(":"))	{
				
				int i = strippedSummary.lastIndexOf(":");
				strippedSummary = strippedSummary.substring(0, i);	
		}
		
		return strippedSummary;
	}
	
	/**
	 * Shows the raw count without singling out the user; "You like this" appears only when the
	 * count is zero and the user flag is set.
	 */
	public static String createShortLikeText(com.norravan.model.ActivityItem item) {
		StringBuilder likeSb = new StringBuilder();
		
		if(item.getLikesCount() > 0) {
			if(item.getLikesCount() == 1) {
				likeSb.append("1 person likes this");
			} else {
				likeSb.append(Integer.toString(item.getLikesCount()));
				likeSb.append(" people like this");
			}
		} else if(item.isLikedByUser())
		{
			likeSb.append("You like this");
		}

		return likeSb.toString();
	}
	
	/*
	 * Use for activity items
	 */
	public static String createLikeText(com.norravan.model.ActivityItem item) {
		
		// The user's like is taken as part of the count and subtracted: 3 likes with the user
		// gives "You and 2 others like this", 2 gives "You and 1 other likes this".
		int likedCount = item.getLikesCount();
		
		if(likedCount == 0) { 
			return "";
		}

		if(likedCount == 1 && item.isLikedByUser()) {
			return "You like this";
		}
		
		StringBuilder sb = new StringBuilder();
		
		if(item.isLikedByUser()) {
			sb.append("You and ");
			likedCount--;
		}
				
		switch(likedCount) {
			case 1:
				sb.append("1 other likes this");
				break;
			default:
				sb.append(Integer.toString(likedCount) + " others like this");
				break;
		}
		
		return sb.toString();
	}
	
	/**
	 * Spaces and plus signs become %20 and square brackets are encoded with URLEncoder; null or
	 * blank input is returned as given.
	 */
	public static String poorMansEncoding(String input) {
		
		if(isNullOrEmpty(input)) {
			return input;
		}
		
		String tmp = input;
		
		try {
			tmp = tmp.replace(" ", "%20");
			tmp = tmp.replace("+", "%20");
			tmp = tmp.replace("[", URLEncoder.encode("[", "UTF-8"));
			tmp = tmp.replace("]", URLEncoder.encode("]", "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			tmp = input; // return the original
		}
		
		return tmp;
	}
}

package com.norravan.android.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norravan.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class DummyContentProvider extends ContentProvider {

	/**
	 * For example, prefix "Blogs" gives "com.norravan.socialsites.blogs".
	 */
	protected static String createContentAuthority(String prefix)
	{
		// Lower-casing uses the default locale. A null prefix throws NullPointerException.
		String authority = "com.norravan.socialsites." + prefix.toLowerCase();
		return authority;		
	}
	
	
	protected static final Uri createId(Uri comp, String id)
	{
		return Uri.withAppendedPath(comp, "id/" + id);
	}

	protected static final Uri createName(Uri comp, String name)
	{
		return Uri.withAppendedPath(comp, "name/" + name);
	}
	
	// TODO: Perhaps we should add a default scheme if the scheme is missing?
	protected static Uri createEncodedName(Uri parent, String name)
	{
		Uri uri = null;
		// Returns null when parent is null or name is null or empty.
		if(parent!=null && !StringUtil.isNullOrEmpty(name))
		{
			uri = Uri.withAppendedPath(parent, "name/");
			// For example, name "a b/c" is encoded to "a+b%2Fc", giving .../name/a+b%2Fc as a
			// single segment.
			uri = urlEncodeSegmentAndAppend(uri, name);
		}
		
		return uri;
	}
	
	
	protected static Uri createContentProviderUri(String authority)
	{
		String uri = "content://" + authority; 
		return Uri.parse(uri);
	}

	/**
	 * URL Encode a string and append as a segment to a URI
	 */
	protected static Uri urlEncodeSegmentAndAppend(Uri uri, String segment)
	{
        String encodedUrl = null;
        try {
            // Encode the URL
            encodedUrl = URLEncoder.encode(segment, "UTF-8");
        } catch (UnsupportedEncodingException|NullPointerException e) {
            // A null segment throws NullPointerException inside encode; that is caught, so the
            // result is null.
            encodedUrl = null;
        }

        if(encodedUrl==null)
            return null;

        return Uri.withAppendedPath(uri, encodedUrl);
	}
	
	public static String parseId(Uri uri)
	{
		// Yields "7" for .../id/7, and null when the path has no segments.
		String id = uri.getLastPathSegment();
		return id;
	}

	public static String parseEncodedName(Uri uri)
	{
		// The segment is taken as encoded, because parseId has already decoded it once.
		String encodedPath = uri.getEncodedPath();
		// The encoded path keeps %2F, so the last slash is the real separator. "a+b%2Fc" decodes
		// to "a b/c".
		String encodedName = encodedPath.substring(encodedPath.lastIndexOf('/') + 1);
		String name = null;
		
		try
		{
			name = URLDecoder.decode(encodedName, "UTF-8");
		}
		
		catch(UnsupportedEncodingException ex)
		{
			name = null;
		}
		
		return name;
	}
	
	@Override
	public boolean onCreate() {
		// Returns false and does no setup.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}

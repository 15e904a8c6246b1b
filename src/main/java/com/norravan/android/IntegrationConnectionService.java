/*
 * Serves GET requests from raw resources bundled with the app instead of from the network. The
 * constructor fills a table that maps lower-cased request paths, query included, to raw resource
 * ids. get() lower-cases the requested URI, strips a fixed set of host prefixes, looks up what
 * remains and opens that resource through the injected Resources provider. Each successful lookup
 * also updates a per-resource hit counter, which clearHitCount() resets. An unknown path yields a
 * null stream, not an exception.
 */
package com.norravan.android;

import android.content.res.Resources;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.service.ConnectionService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;

public class IntegrationConnectionService implements ConnectionService {
	
	/**
	 * Keys are stored lower-cased because getResourceId lower-cases the incoming URL before the
	 * lookup; a key containing capitals would never match.
	 */
	private	final			HashMap<String, Integer>		resourceReference				= new HashMap<String, Integer>();
	/**
	 * Maps a resource id to a counter. The counter is 0 after the first lookup and grows by one on
	 * each later lookup, so three lookups leave 2.
	 */
	private final 			HashMap<Integer, Integer>		resourceHitCount				= new HashMap<Integer, Integer>();
	
	/**
	 * Set by Guice field injection. An instance made with new has no provider, so each of its
	 * get() calls fails inside the catch and returns null.
	 */
	@Inject
	private					Provider<Resources>				resourcesProvider;
	
	
	public IntegrationConnectionService() {
		
		// Keys are matched exactly, trailing slash and query string included, so
		// "/_vti_bin/ng/colleague.svc" without the final slash finds nothing.
		resourceReference.put("/_vti_bin/ng/activityfeed.svc/".toLowerCase(), R.raw.integration_activityfeed);
		resourceReference.put("/_vti_bin/ng/activityfeed.svc/2/09A7E38173606FC930A18B0961A9B5ED/".toLowerCase(), R.raw.integration_activity_item_09a7e38173606fc930a18b0961a9b5ed);
		resourceReference.put("/_vti_bin/ng/activityfeed.svc/7/53B3795429D201E1DF27D8EA38F1D337/".toLowerCase(), R.raw.integration_activity_item_53b3795429d201e1df27d8ea38f1d337);
		resourceReference.put("/_vti_bin/ng/activityfeed.svc/3/FBF3F765095112D9392BFF2A7501BB0C/".toLowerCase(), R.raw.integration_activity_item_fbf3f765095112d9392bff2a7501bb0c);
		resourceReference.put("/_vti_bin/ng/activityfeed.svc/7/53B3795429D201E1DF27D8EA38F1D338/".toLowerCase(), R.raw.integration_activity_item_53b3795429d201e1df27d8ea38f1d338);
		resourceReference.put("/_vti_bin/ng/Colleague.svc/".toLowerCase(), R.raw.integration_my_colleagues);
		// The query stays percent-encoded as part of the key; only lower-casing changes it, so
		// "%5C" becomes "%5c" and matches a lower-cased request.
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester1".toLowerCase(), R.raw.integration_userprofile_tester1);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester2".toLowerCase(), R.raw.integration_userprofile_tester2);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester3".toLowerCase(), R.raw.integration_userprofile_tester3);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester4".toLowerCase(), R.raw.integration_userprofile_tester4);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester5".toLowerCase(), R.raw.integration_userprofile_tester5);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester6".toLowerCase(), R.raw.integration_userprofile_tester6);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester7".toLowerCase(), R.raw.integration_userprofile_tester7);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester8".toLowerCase(), R.raw.integration_userprofile_tester8);
		resourceReference.put("/_vti_bin/ng/userprofile.svc/?useraccount=corp%5Ctester9".toLowerCase(), R.raw.integration_userprofile_tester9);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester1_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester1_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester2_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester2_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester3_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester3_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester4_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester4_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester5_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester5_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester6_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester6_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester7_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester7_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester8_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester8_mthumb);
		resourceReference.put("/my/User%20Photos/Profile%20Pictures/CORP_tester9_MThumb.jpg".toLowerCase(), R.raw.integration_corp_tester9_mthumb);
		resourceReference.put("/_vti_bin/ngc/CommunityService.svc/Groups/".toLowerCase(), R.raw.integration_my_groups);
		resourceReference.put("/blacktower/_vti_bin/ngc/CommunityService.svc/".toLowerCase(), R.raw.integration_community_blacktower);
		resourceReference.put("/aielwaste/_vti_bin/ngc/CommunityService.svc/".toLowerCase(), R.raw.integration_community_aielwaste);
		resourceReference.put("/emondsfield/_vti_bin/ngc/CommunityService.svc/".toLowerCase(), R.raw.integration_community_emondsfield);
		resourceReference.put("/aielwaste/Shared%20Pictures/_w/aiel-waste_jpg.jpg".toLowerCase(), R.raw.integration_aiel_waste);
		resourceReference.put("/emondsfield/Shared%20Pictures/EMONDS%20FIELD_002.jpg".toLowerCase(), R.raw.integration_emonds_field);
		
	}
	
	/**
	 * Turns a full URL into a raw resource id. It throws RuntimeException with "Invalid url" when
	 * the string cannot be normalised, and with "resourceId not found" when no key matches.
	 */
	private int getResourceId(String url){
		
		int	resourceId;
		
		// Strip known test host prefixes so only the path is used as lookup key
		try {
			url	= url.toLowerCase();
			// Each host form with ":80" is removed before the same host without it. In the other
			// order the bare host would be cut first and leave ":80" at the front of the path,
			// which no key has. For example, an http URL on this host at port 80 ending in
			// "/_vti_bin/ng/Colleague.svc/" reduces to "/_vti_bin/ng/colleague.svc/", which is a
			// stored key.
			url	= url.replace("http://server.corp.example:80", "");
			url	= url.replace("http://server.corp.example", "");
			url	= url.replace("https://server.corp.example:80", "");
			url	= url.replace("https://server.corp.example", "");
			url	= url.replace("http://devdesk.corp.example:80", "");
			url	= url.replace("http://devdesk.corp.example", "");
			url	= url.replace("https://devdesk.corp.example:80", "");
			url	= url.replace("https://devdesk.corp.example", "");
			url	= url.replace("http://devdesk.example:80", "");
			url	= url.replace("http://devdesk.example", "");
			url	= url.replace("https://devdesk.example:80", "");
			url	= url.replace("https://devdesk.example", "");
			url	= url.replace("http://a:80", "");
			url	= url.replace("https://a:80", "");
		} catch (Exception e) {
			throw new RuntimeException("Invalid url");
		}
		
		try {
			
			// For an unknown path the map returns null. Unboxing that null into the int throws
			// NullPointerException, which the catch turns into "resourceId not found", and no
			// counter changes.
			resourceId	= resourceReference.get(url);
			if (!resourceHitCount.containsKey(resourceId)){
				resourceHitCount.put(resourceId, 0);
			} else {
				int	hitCount	= resourceHitCount.get(resourceId);
				resourceHitCount.put(resourceId, hitCount + 1);
			}
			
		} catch (Exception e) {
			throw new RuntimeException("resourceId not found");
		}
		
		return resourceId;
		
	}
	
	/**
	 * Sets the counter back to 0, the value a first lookup records, so the next lookup of that id
	 * makes it 1. It also creates an entry for an id that was never looked up.
	 */
	public void clearHitCount(int resourceId){
		resourceHitCount.put(resourceId, 0);
	}

	@Override
	public InputStream get(URI url, ProgressListener<?> referrer) throws ApplicationException, IOException {
		Log.w("com.norravan.socialsites", String.format("GET: %s", url.toString()));
		
		InputStream	inputStream	= null;
		
		try {
			
			// Any failure here, whether an unknown path or a missing resource, is logged and
			// swallowed, so callers must expect a null stream rather than an exception.
			int resourceId	= getResourceId(url.toString());
			inputStream	= resourcesProvider.get().openRawResource(resourceId);
			
			
		} catch (Exception e) {
			Log.e("com.norravan.socialsites", e.getMessage());
		}
		
		return inputStream;
		
	}

	@Override
	public void cleanup(InputStream input) throws IOException {
		// Accepts the null that get() returns on failure, so callers can pass get()'s result
		// straight back.
		if (input != null){
			input.close();
		}
	}

	@Override
	public InputStream post(URI url, String content, ProgressListener<?> referrer, String contentType) throws ApplicationException, IOException {
		return null;
	}

	@Override
	public InputStream post(URI url, Map<String, String> postData, ProgressListener<?> referrer, String encoding) throws IOException 
	{
		return null;
	}

    @Override
    public InputStream post(URI url, Map<String, ContentBody> parts, ProgressListener<?> referrer) throws ApplicationException, IOException
    {
        return null;
    }

    @Override
	public URI createURI(String value) throws URISyntaxException {
		return null;
	}

	@Override
	public void initialize() {}

	@Override
	public InputStream delete(URI url, ProgressListener<?> referrer) throws ApplicationException, IOException {
		return null;
	}

}

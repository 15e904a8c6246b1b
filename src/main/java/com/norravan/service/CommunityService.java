/*
 * Wraps a community web service: each method builds a URI from the relative service path, fetches
 * it through a ConnectionService taken from the injected provider, and hands the response stream
 * to CommunityParser. The stream is closed in a finally block, so it is released even when parsing
 * throws. Paths prefixed with a community URL go to calculateUri with false, and paths rooted at
 * the service go with true. Only getByName and getMyGroups call
 * listener.complete(ItemSource.SERVER) themselves, after the stream is closed. Join and leave send
 * bodiless POSTs and return nothing.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.CommunityMembership;
import com.norravan.parser.CommunityParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class CommunityService extends ServiceBase {
	private static final String serviceUrl = "_vti_bin/ngc/CommunityService.svc";

	private final Provider<ConnectionService> connectionServiceProvider;
	private final CommunityParser parser;

	@Inject
	public CommunityService(CommunityParser parser, Provider<ConnectionService> connectionService) {
		super(CommunityService.class);
		this.connectionServiceProvider = connectionService;
		this.parser = parser;
	}

	public Community getByName(String communityUrl, ProgressListener<Community> listener) throws ApplicationException, IOException {
		// For communityUrl "sites/team" the string handed to calculateUri is
		// "sites/team/_vti_bin/ngc/CommunityService.svc/".
		URI url = calculateUri(communityUrl + "/" + serviceUrl + "/", false);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		Community community;
		try {
			community = parser.parseCommunity(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
		// Reached only if parsing succeeded; a parser exception skips completion and propagates
		// after the stream is closed.
		listener.complete(ItemSource.SERVER);
		return community;
	}

	public List<Community> getDiscoverable(String recordId, ProgressListener<Community> listener)
			throws ApplicationException, IOException {
		// recordId is concatenated into the query without escaping, so it must already be
		// URL-safe.
		URI url = calculateUri(serviceUrl + "/Discoverable/?recordId=" + recordId, true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parsePublicCommunityList(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}


	public List<Community> getPublic(ProgressListener<Community> listener) throws ApplicationException, IOException {
		logger.info("getPublic()");
		URI url = calculateUri(serviceUrl + "/Groups/Overview/", true);
		// The three-argument post is the multipart overload; with null parts the HttpClient
		// implementation sends a POST with no body.
		InputStream inputStream = connectionServiceProvider.get().post(url, null, listener);
		try {
			return parser.parsePublicCommunityList(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	public List<Community> getMyGroups(ProgressListener<Community> listener)
			throws IOException {
		URI url = calculateUri(serviceUrl + "/Groups/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		List<Community> communities;
		try {
			communities = parser.parseCommunityList(inputStream, listener);
			// Every parsed community gets setMember(true); a null result skips the loop and is
			// returned as null.
			if (communities != null) {
				for (Community community : communities) {
					community.setMember(true);
				}
			}
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
		listener.complete(ItemSource.SERVER);
		return communities;
	}

	public List<Community> getRecommended(ProgressListener<Community> listener)
			throws IOException {
		URI url = calculateUri(serviceUrl + "/Recommended/", true);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parsePublicCommunityList(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

	public void joinCommunity(Community community) throws IOException {
		joinCommunity(community.getUrl());
	}

	public void joinCommunity(String communityUrl) throws IOException {
		URI url = calculateUri(communityUrl + "/" + serviceUrl + "/Join/", false);
		// An empty string body makes the HttpClient post send no entity, so the content type has
		// no effect; the listener is null, so no progress is reported.
		InputStream inputStream = connectionServiceProvider.get().post(url, "", null, HttpClientConnectionService.CONTENT_TYPE_TEXT);
		connectionServiceProvider.get().cleanup(inputStream);
	}

	public void leaveCommunity(Community community, Colleague colleague)
			throws IOException {
		leaveCommunity(community.getUrl());
	}

	public void leaveCommunity(String communityUrl) throws IOException {
		URI url = calculateUri(communityUrl + "/" + serviceUrl + "/Leave/", false);
		// Same bodiless POST as joinCommunity, aimed at the Leave path of the community-prefixed
		// endpoint.
		InputStream inputStream = connectionServiceProvider.get().post(url, "", null, HttpClientConnectionService.CONTENT_TYPE_TEXT);
		connectionServiceProvider.get().cleanup(inputStream);
	}

	public CommunityMembership getCurrentMembers(String communityUrl, ProgressListener<Community> listener)
			throws ApplicationException, IOException {
		URI url = calculateUri(communityUrl + "/" + serviceUrl + "/Members/", false);
		InputStream inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			return parser.parseCurrentMembers(inputStream, listener);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}

}

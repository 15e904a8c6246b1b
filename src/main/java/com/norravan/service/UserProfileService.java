/*
 * Looks up one colleague profile from the user profile service on the configured host, either by
 * id in the path or by account name in a query string. Both lookups open the response through a
 * ConnectionService and let UserProfileParser turn it into a Colleague. They release the stream in
 * finally, even when parsing throws.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.UserProfileParser;
import com.norravan.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class UserProfileService extends ServiceBase {

	private final Provider<ConnectionService> connectionServiceProvider;

	private final UserProfileParser parser;

	private static final String servicePath = "_vti_bin/ng/userprofile.svc";

	@Inject
	public UserProfileService(
	        Provider<ConnectionService> connectionServiceProvider,
			UserProfileParser parser ) {
	    super(UserProfileService.class);
		this.connectionServiceProvider = connectionServiceProvider;
		this.parser = parser;
	}

	/**
	 * Retrieves the user information based on the user id.
	 */
	public Colleague getUserById( String id, ProgressListener<Colleague> listener ) throws ApplicationException, IOException {

	    logger.debug("getting user information by id");

		// Inserts the id without encoding. For example, id 42 gives the host URL plus
		// /_vti_bin/ng/userprofile.svc/42/.
		URI url = calculateUri(servicePath + "/" + id + "/", true);

		InputStream inputStream = connectionServiceProvider.get().get( url, listener );
		try {
			return parser.parseFeed( inputStream, listener );
		} finally {
			connectionServiceProvider.get().cleanup( inputStream );
		}
	}

	public Colleague getUserByUserAccount( String accountName, ProgressListener<Colleague> listener ) throws ApplicationException, IOException {

	    logger.debug("getting user information by user account name");

		Colleague colleague = null;

		// A null or empty account name returns null without any network call or listener update.
		if (StringUtil.isNullOrEmpty(accountName)) {

		    colleague = null;

		} else {

		    // The account name is URL-encoded first, so a domain backslash or a space cannot break
		    // the query string.
		    URI url = calculateUri(servicePath + "/?useraccount=" + urlEncodeSegment(accountName), true);

		    InputStream inputStream = connectionServiceProvider.get().get( url, listener );
		    // The parser tells the listener about the profile.
		    try {
		        colleague = parser.parseFeed( inputStream, listener );
		    } finally {
		        connectionServiceProvider.get().cleanup( inputStream );
		    }

		}

		return colleague;

	}
}

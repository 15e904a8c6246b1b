/*
 * Parses a user profile response into one Colleague. A factory-built SAX handler fills a new
 * Colleague during the inherited parse, after which the listener, if present, is told the item was
 * received and then that loading is complete.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.UserProfileParser;
import com.norravan.parser.impl.factory.UserProfileDefaultHandlerFactory;
import com.norravan.parser.impl.handler.UserProfileDefaultHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sax implementation of the UserProfileParser
 */
public class SaxUserProfileParser
		extends
			SaxParserBase<Colleague>
		implements
			UserProfileParser {

	final Provider<UserProfileDefaultHandlerFactory> userProfileDefaultHandlerFactoryProvider;

	@Inject
	public SaxUserProfileParser(
			Provider<UserProfileDefaultHandlerFactory> userProfileDefaultHandlerFactoryProvider) {
		super(SaxUserProfileParser.class);
		this.userProfileDefaultHandlerFactoryProvider = userProfileDefaultHandlerFactoryProvider;
	}

	@Override
	public Colleague parseFeed(InputStream src,
			ProgressListener<Colleague> listener) throws IOException,
			ApplicationException {
		Colleague entity = new Colleague();
		UserProfileDefaultHandler defaultHandler = userProfileDefaultHandlerFactoryProvider
				.get().create(entity);
		parse(src, defaultHandler);
		// Both callbacks run only after parse returns normally, each tagged as ItemSource.SERVER;
		// if parse throws ApplicationException, the listener hears neither.
		if (listener != null) {
			listener.received(ItemSource.SERVER, entity);
		}
		if (listener != null) {
			listener.complete(ItemSource.SERVER);
		}
		return entity;
	}
}

/*
 * Turns SharePoint XML responses into lists: one method yields list descriptors from a
 * list-collection response, and the other yields document descriptors from a list-items response.
 * Each method makes a new list, has an injected factory build a SAX handler around it, runs the
 * inherited parse and returns that list. The progress listener parameter is accepted but not
 * passed to the handlers.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.SharePointListParser;
import com.norravan.parser.impl.factory.SaxSharePointListCollectionHandlerFactory;
import com.norravan.parser.impl.factory.SaxSharePointListItemsHandlerFactory;
import com.norravan.parser.impl.handler.SaxSharePointListCollectionHandler;
import com.norravan.parser.impl.handler.SaxSharePointListItemsHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SaxSharePointListParser extends SaxParserBase<Object>
		implements
			SharePointListParser {

	private final Provider<SaxSharePointListCollectionHandlerFactory> sharePointListCollectionHandlerFactoryProvider;
	private final Provider<SaxSharePointListItemsHandlerFactory> sharePointListItemsHandlerFactoryProvider;

	@Inject
	public SaxSharePointListParser(
			Provider<SaxSharePointListCollectionHandlerFactory> sharePointListCollectionHandlerFactoryProvider,
			Provider<SaxSharePointListItemsHandlerFactory> sharePointListItemsHandlerFactoryProvider) {
		super(SaxSharePointListParser.class);
		this.sharePointListCollectionHandlerFactoryProvider = sharePointListCollectionHandlerFactoryProvider;
		this.sharePointListItemsHandlerFactoryProvider = sharePointListItemsHandlerFactoryProvider;
	}

	@Override
	public List<SharePointListDescriptor> parseListCollection(
			InputStream result, ProgressListener<?> listener) {
		// The returned list is the one created here, so it is never null; it stays empty if the
		// handler adds nothing.
		List<SharePointListDescriptor> list = new ArrayList<SharePointListDescriptor>();
		SaxSharePointListCollectionHandler defaultHandler = sharePointListCollectionHandlerFactoryProvider
				.get().create(list);
		parse(result, defaultHandler);
		return list;
	}

	@Override
	public List<SharePointDocumentDescriptor> parseListItems(
			InputStream result, ProgressListener<?> listener) {
		List<SharePointDocumentDescriptor> list = new ArrayList<SharePointDocumentDescriptor>();
		// Parse failures reach the caller as ApplicationException from SaxParserBase.parse.
		// Nothing is caught here, so a partly filled list is never returned.
		SaxSharePointListItemsHandler defaultHandler = sharePointListItemsHandlerFactoryProvider
				.get().create(list);
		parse(result, defaultHandler);
		return list;
	}
}

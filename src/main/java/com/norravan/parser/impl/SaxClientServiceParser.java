/*
 * Parses a system info stream into a SystemInfo with SAX. It follows the same cancel check,
 * handler creation, progress and parse steps as the activity feed parser.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;
import com.norravan.parser.ClientServiceParser;
import com.norravan.parser.impl.factory.SystemInfoDefaultHandlerFactory;
import com.norravan.parser.impl.handler.SystemInfoDefaultHandler;

import java.io.IOException;
import java.io.InputStream;

public class SaxClientServiceParser extends SaxParserBase<SystemInfo> implements ClientServiceParser {

	/**
	 * Filled by field injection after construction. An instance made with new and never injected
	 * has no factory, so parseSystemInfo fails at create.
	 */
	@Inject private SystemInfoDefaultHandlerFactory handlerFactory;

	public SaxClientServiceParser() {
		super(SaxClientServiceParser.class);
	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientServiceParser#parseSystemInfo(java.io.InputStream, com.norravan.lisenter.ProgressListener)
	 */
	@Override
	public SystemInfo parseSystemInfo(
			InputStream in,
			ProgressListener<SystemInfo> progressListener)
			throws IOException, ApplicationException {

		logger.debug("parseFeed()");
		if (isCancelled(progressListener))
			return null;

		SystemInfo systemInfo = new SystemInfo();
		SystemInfoDefaultHandler handler = handlerFactory.create(systemInfo, progressListener);

		sendProgress(progressListener, "Parsing System Info feed");
		parse(in, handler);
		sendProgress(progressListener, "finished parsing");
		// Returns the instance the handler was built with; SystemInfo's getters read its policy
		// values lazily.
		return systemInfo;
	}

}

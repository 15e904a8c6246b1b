/*
 * Turns a colleagues XML response into a list of Colleague objects. A new, empty list and the
 * caller's progress listener go to a handler made by an injected factory, and the inherited SAX
 * parse drives that handler. The same list object is then returned, so it holds whatever the
 * handler added during the parse.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.ColleagueParser;
import com.norravan.parser.impl.factory.MyColleaguesHandlerFactory;
import com.norravan.parser.impl.handler.MyColleaguesHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SaxColleagueParser extends SaxParserBase<Colleague>
		implements
			ColleagueParser {

	private final Provider<MyColleaguesHandlerFactory> myColleaguesHandlerFactoryProvider;

	@Inject
	public SaxColleagueParser(
			Provider<MyColleaguesHandlerFactory> myColleaguesHandlerFactoryProvider) {
		super(SaxColleagueParser.class);
		this.myColleaguesHandlerFactoryProvider = myColleaguesHandlerFactoryProvider;
	}

	@Override
	public List<Colleague> parseMyColleagues(InputStream xml,
			ProgressListener<Colleague> listener) {
		logger.info("parseMyColleagues()");
		// A new list is made on each call, so results of separate calls are never shared.
		List<Colleague> colleagues = new ArrayList<Colleague>();
		MyColleaguesHandler handler = myColleaguesHandlerFactoryProvider.get()
				.create(colleagues, listener);
		parse(xml, handler);
		return colleagues;
	}
}

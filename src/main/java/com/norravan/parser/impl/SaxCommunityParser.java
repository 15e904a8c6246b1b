/*
 * Turns community-related XML responses into model objects: a single Community, lists of
 * communities, membership results and an is-member result. Every method follows the same pattern:
 * it creates an empty result object, has an injected factory build a SAX handler around it, runs
 * the inherited parse and returns that object. Parse failures surface as ApplicationException from
 * SaxParserBase.parse, which wraps the underlying I/O or SAX error.
 */
package com.norravan.parser.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.model.CommunityIsMember;
import com.norravan.model.CommunityMembership;
import com.norravan.parser.CommunityParser;
import com.norravan.parser.impl.factory.CommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.factory.CommunityDefaultHandlerFactory;
import com.norravan.parser.impl.factory.CommunityIsMemberHandlerFactory;
import com.norravan.parser.impl.factory.MembershipResponseHandlerFactory;
import com.norravan.parser.impl.factory.PublicCommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.handler.CommunitiesDefaultHandler;
import com.norravan.parser.impl.handler.CommunityDefaultHandler;
import com.norravan.parser.impl.handler.CommunityIsMemberHandler;
import com.norravan.parser.impl.handler.MembershipResponseHandler;
import com.norravan.parser.impl.handler.PublicCommunitiesDefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SaxCommunityParser
		extends
			SaxParserBase<Community>
		implements
			CommunityParser {

	/**
	 * There is one factory provider per response shape, and each is resolved with get() inside the
	 * method that uses it rather than at construction.
	 */
	private final Provider<CommunityDefaultHandlerFactory> communityDefaultHandlerFactoryProvider;
	private final Provider<CommunitiesDefaultHandlerFactory> communitiesDefaultHandlerFactoryProvider;
	private final Provider<CommunityIsMemberHandlerFactory> communityIsMemberHandlerFactoryProvider;
	private final Provider<MembershipResponseHandlerFactory> membershipResponseHandlerFactoryProvider;
	private final Provider<PublicCommunitiesDefaultHandlerFactory> publicCommunitiesDefaultHandlerFactoryProvider;

	@Inject
	public SaxCommunityParser(
			Provider<CommunityDefaultHandlerFactory> communityDefaultHandlerFactoryProvider,
			Provider<CommunitiesDefaultHandlerFactory> communitiesDefaultHandlerFactoryProvider,
			Provider<CommunityIsMemberHandlerFactory> communityIsMemberHandlerFactoryProvider,
			Provider<MembershipResponseHandlerFactory> membershipResponseHandlerFactoryProvider,
			Provider<PublicCommunitiesDefaultHandlerFactory> publicCommunitiesDefaultHandlerFactoryProvider) {
		super(SaxCommunityParser.class);
		this.communityDefaultHandlerFactoryProvider = communityDefaultHandlerFactoryProvider;
		this.communitiesDefaultHandlerFactoryProvider = communitiesDefaultHandlerFactoryProvider;
		this.communityIsMemberHandlerFactoryProvider = communityIsMemberHandlerFactoryProvider;
		this.membershipResponseHandlerFactoryProvider = membershipResponseHandlerFactoryProvider;
		this.publicCommunitiesDefaultHandlerFactoryProvider = publicCommunitiesDefaultHandlerFactoryProvider;
	}

	@Override
	public Community parseCommunity(InputStream xml,
			ProgressListener<Community> listener) throws IOException,
			ApplicationException {
		Community community = new Community();
		CommunityDefaultHandler handler = communityDefaultHandlerFactoryProvider
				.get().create(community, listener);
		parse(xml, handler);
		return community;
	}

	@Override
	public CommunityMembership parseMemberShip(InputStream xml,
			ProgressListener<Community> listener) throws IOException,
			ApplicationException {
		CommunityMembership communityMembership = new CommunityMembership();
		// The membership handler is built from the result object alone, so the listener argument
		// has no effect in this method.
		MembershipResponseHandler handler = membershipResponseHandlerFactoryProvider
				.get().create(communityMembership);
		parse(xml, handler);
		return communityMembership;
	}

	@Override
	public CommunityIsMember parseIsMember(InputStream xml,
			ProgressListener<Community> listener) throws IOException,
			ApplicationException {
		// CommunityIsMember starts as a fresh default object, so any field the handler never sets
		// keeps its constructor default.
		CommunityIsMember communityIsMember = new CommunityIsMember();
		CommunityIsMemberHandler handler = communityIsMemberHandlerFactoryProvider
				.get().create(communityIsMember);
		parse(xml, handler);
		return communityIsMember;
	}

	@Override
	public List<Community> parseCommunityList(InputStream xml,
			ProgressListener<Community> listener) throws IOException,
			ApplicationException {
		// result is never null: the list made here is what gets returned, and it stays empty
		// unless the handler adds to it.
		List<Community> result = new ArrayList<Community>();
		CommunitiesDefaultHandler handler = communitiesDefaultHandlerFactoryProvider
				.get().create(result, listener);
		parse(xml, handler);
		return result;
	}

	@Override
	public List<Community> parsePublicCommunityList(InputStream xml,
			ProgressListener<Community> listener) throws IOException,
			ApplicationException {
		List<Community> result = new ArrayList<Community>();
		PublicCommunitiesDefaultHandler handler = publicCommunitiesDefaultHandlerFactoryProvider
				.get().create(result, listener);
		// sendProgress has an empty body in SaxParserBase, so these start and finish messages
		// reach the listener only through a subclass override. The finish message is skipped when
		// parse throws.
		sendProgress(listener, "Parsing activity feed");
		parse(xml, handler);
		sendProgress(listener, "finished parsing");
		return result;
	}

	@Override
	public CommunityMembership parseCurrentMembers(
			InputStream xml,
			ProgressListener<Community> listener) throws ApplicationException,
			IOException {
		CommunityMembership communityMembership = new CommunityMembership();
		// This uses the same handler type as parseMemberShip, so both methods read the same
		// response format and differ only in the progress messages sent around the parse.
		MembershipResponseHandler handler = membershipResponseHandlerFactoryProvider
				.get().create(communityMembership);
		sendProgress(listener, "Parsing community members");
		parse(xml, handler);
		sendProgress(listener, "");
		return communityMembership;
	}
}

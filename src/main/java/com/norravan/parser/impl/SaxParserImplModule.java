/*
 * Guice module that binds each handler-factory interface used by the SAX parsers to its
 * implementation class, every one in Singleton scope. The parsers inject Provider<...Factory> and
 * call get() per parse; with these bindings that returns the same factory instance each time
 * within one injector. The handler itself comes from the factory's create call with that parse's
 * result object. The parser classes themselves are not bound in this module.
 */
package com.norravan.parser.impl;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.norravan.parser.impl.factory.ActivityFeedDefaultHandlerFactory;
import com.norravan.parser.impl.factory.CommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.factory.CommunityDefaultHandlerFactory;
import com.norravan.parser.impl.factory.CommunityIsMemberHandlerFactory;
import com.norravan.parser.impl.factory.MembershipResponseHandlerFactory;
import com.norravan.parser.impl.factory.MyColleaguesHandlerFactory;
import com.norravan.parser.impl.factory.NotificationCountDefaultHandlerFactory;
import com.norravan.parser.impl.factory.NotificationFeedDefaultHandlerFactory;
import com.norravan.parser.impl.factory.PublicCommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.factory.SaxSharePointListCollectionHandlerFactory;
import com.norravan.parser.impl.factory.SaxSharePointListItemsHandlerFactory;
import com.norravan.parser.impl.factory.SharePointListCollectionHandlerFactory;
import com.norravan.parser.impl.factory.SharePointListItemsHandlerFactory;
import com.norravan.parser.impl.factory.SystemInfoDefaultHandlerFactory;
import com.norravan.parser.impl.factory.UserProfileDefaultHandlerFactory;
import com.norravan.parser.impl.factory.impl.ActivityFeedDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.CommunitiesDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.CommunityDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.CommunityIsMemberHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.MembershipResponseHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.MyColleaguesHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.NotificationCountDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.NotificationFeedDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.PublicCommunitiesDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.SaxSharePointListCollectionHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.SaxSharePointListItemsHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.SharePointListCollectionHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.SharePointListItemsHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.SystemInfoDefaultHandlerFactoryImpl;
import com.norravan.parser.impl.factory.impl.UserProfileDefaultHandlerFactoryImpl;

/**
 * Guice module to bind in factories for implementations of parsers that use
 * SAX.
 */
public class SaxParserImplModule extends AbstractModule {

	@Override
	protected void configure() {
		// These five community factories cover a single community, a community list, is-member,
		// membership response and the public community list, matching the providers
		// SaxCommunityParser injects.
		bind(CommunityDefaultHandlerFactory.class)
				.to(CommunityDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(CommunitiesDefaultHandlerFactory.class).to(
				CommunitiesDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(CommunityIsMemberHandlerFactory.class).to(
				CommunityIsMemberHandlerFactoryImpl.class).in(Singleton.class);
		bind(MembershipResponseHandlerFactory.class).to(
				MembershipResponseHandlerFactoryImpl.class).in(Singleton.class);
		bind(PublicCommunitiesDefaultHandlerFactory.class).to(
				PublicCommunitiesDefaultHandlerFactoryImpl.class).in(
				Singleton.class);
		// The user profile, notification count and notification feed factories back
		// SaxUserProfileParser and SaxEventNotificationParser; MyColleaguesHandlerFactory below
		// backs SaxColleagueParser.
		bind(UserProfileDefaultHandlerFactory.class).to(
				UserProfileDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(NotificationCountDefaultHandlerFactory.class).to(
				NotificationCountDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(NotificationFeedDefaultHandlerFactory.class).to(
				NotificationFeedDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(ActivityFeedDefaultHandlerFactory.class).to(
				ActivityFeedDefaultHandlerFactoryImpl.class).in(Singleton.class);
		bind(MyColleaguesHandlerFactory.class).to(
				MyColleaguesHandlerFactoryImpl.class).in(Singleton.class);

		// SaxSharePointListParser injects these two Sax-prefixed factories. The SharePointList
		// factories bound next are separate interfaces with their own implementations, so changing
		// one pair does not affect the other.
		bind(SaxSharePointListCollectionHandlerFactory.class).to(
				SaxSharePointListCollectionHandlerFactoryImpl.class).in(
				Singleton.class);
		bind(SaxSharePointListItemsHandlerFactory.class).to(
				SaxSharePointListItemsHandlerFactoryImpl.class).in(
				Singleton.class);
		bind(SharePointListCollectionHandlerFactory.class).to(
				SharePointListCollectionHandlerFactoryImpl.class)
				.in(Singleton.class);
		bind(SharePointListItemsHandlerFactory.class).to(
				SharePointListItemsHandlerFactoryImpl.class).in(Singleton.class);
		// A parser that needs a new handler factory also needs a binding here, alongside the
		// interface and implementation, because Guice cannot instantiate an unbound interface.
		bind(SystemInfoDefaultHandlerFactory.class).to(
				SystemInfoDefaultHandlerFactoryImpl.class).in(Singleton.class);

	}
}

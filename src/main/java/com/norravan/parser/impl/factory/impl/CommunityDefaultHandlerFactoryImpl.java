/*
 * Builds a CommunityDefaultHandler with new from one community and its listener, then has the
 * Guice injector fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.factory.CommunityDefaultHandlerFactory;
import com.norravan.parser.impl.handler.CommunityDefaultHandler;

public class CommunityDefaultHandlerFactoryImpl implements CommunityDefaultHandlerFactory
{
    @Inject
    private Injector injector;

    public CommunityDefaultHandler create(Community community, ProgressListener<Community> progressListener)
    {
        CommunityDefaultHandler communityDefaultHandler = new CommunityDefaultHandler(community, progressListener);
        // Needed because Guice only injects instances it constructs itself; this call fills fields
        // and methods after construction, and fails if this factory was not created through Guice.
        injector.injectMembers(communityDefaultHandler);
        return communityDefaultHandler;
    }
}

/*
 * Builds a PublicCommunitiesDefaultHandler with new from the caller's community list and listener,
 * then has the Guice injector fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.factory.PublicCommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.handler.PublicCommunitiesDefaultHandler;

import java.util.List;

public class PublicCommunitiesDefaultHandlerFactoryImpl implements PublicCommunitiesDefaultHandlerFactory
{
    @Inject
    private Injector injector;

    public PublicCommunitiesDefaultHandler create(List<Community> communitiesList, ProgressListener<Community> listener)
    {
        PublicCommunitiesDefaultHandler communitiesHandler = new PublicCommunitiesDefaultHandler(communitiesList, listener);
        // Member injection runs after the constructor, so the handler cannot use injected values
        // during construction; the injector field is set only when Guice created this factory.
        injector.injectMembers(communitiesHandler);
        return communitiesHandler;
    }
}

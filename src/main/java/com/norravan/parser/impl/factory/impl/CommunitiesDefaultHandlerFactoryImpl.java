/*
 * Builds a CommunitiesDefaultHandler with new from the caller's list and listener, then uses the
 * Guice injector to fill that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.factory.CommunitiesDefaultHandlerFactory;
import com.norravan.parser.impl.handler.CommunitiesDefaultHandler;

import java.util.List;

public class CommunitiesDefaultHandlerFactoryImpl implements CommunitiesDefaultHandlerFactory
{
    @Inject
    private Injector injector;

    public CommunitiesDefaultHandler create(List<Community> communitiesList, ProgressListener<Community> listener)
    {
        CommunitiesDefaultHandler communitiesHandler = new CommunitiesDefaultHandler(communitiesList, listener);
        // Member injection runs only after the constructor returns, so injected values are not
        // available inside the handler's constructor; the injector field is set only when Guice
        // built this factory.
        injector.injectMembers(communitiesHandler);
        return communitiesHandler;
    }
}

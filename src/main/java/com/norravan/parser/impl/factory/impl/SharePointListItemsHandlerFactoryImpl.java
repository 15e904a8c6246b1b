/*
 * Builds a SharePointListItemsHandler with new around the result list, then has the Guice injector
 * fill that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.parser.impl.factory.SharePointListItemsHandlerFactory;
import com.norravan.parser.impl.handler.SharePointListItemsHandler;

import java.util.List;

public class SharePointListItemsHandlerFactoryImpl implements SharePointListItemsHandlerFactory
{
    @Inject
    private Injector injector;

    /**
     * Marks the no-argument constructor for Guice; field injection of the injector happens only
     * after this constructor has returned.
     */
    @Inject
    public SharePointListItemsHandlerFactoryImpl()
    {
    }

    public SharePointListItemsHandler create(List<SharePointDocumentDescriptor> resultList)
    {
        SharePointListItemsHandler handler = new SharePointListItemsHandler(resultList);
        // Supplies the handler's dependencies after construction, because a handler created with
        // new receives no injection from Guice.
        injector.injectMembers(handler);
        return handler;
    }
}

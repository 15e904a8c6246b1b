/*
 * Builds a SharePointListCollectionHandler with new around the result list, then has the Guice
 * injector fill that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.impl.factory.SharePointListCollectionHandlerFactory;
import com.norravan.parser.impl.handler.SharePointListCollectionHandler;

import java.util.List;

public class SharePointListCollectionHandlerFactoryImpl implements SharePointListCollectionHandlerFactory
{
    @Inject
    private Injector injector;

    /**
     * Marks the no-argument constructor for Guice; the injector field is filled only after this
     * constructor returns, so create must not be reached from here.
     */
    @Inject
    public SharePointListCollectionHandlerFactoryImpl()
    {
    }

    public SharePointListCollectionHandler create(List<SharePointListDescriptor> resultList)
    {
        SharePointListCollectionHandler handler = new SharePointListCollectionHandler(resultList);
        // Fills the handler's annotated fields and methods, which new alone leaves unset.
        injector.injectMembers(handler);
        return handler;
    }
}

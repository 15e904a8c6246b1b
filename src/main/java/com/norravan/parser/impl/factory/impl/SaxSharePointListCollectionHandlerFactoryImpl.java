/*
 * Builds a SaxSharePointListCollectionHandler with new around the result list, then uses the Guice
 * injector to fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.impl.factory.SaxSharePointListCollectionHandlerFactory;
import com.norravan.parser.impl.handler.SaxSharePointListCollectionHandler;

import java.util.List;

public class SaxSharePointListCollectionHandlerFactoryImpl implements SaxSharePointListCollectionHandlerFactory
{
    @Inject
    private Injector generalInjector;

    public SaxSharePointListCollectionHandler create(List<SharePointListDescriptor> resultList)
    {
        SaxSharePointListCollectionHandler handler = new SaxSharePointListCollectionHandler(resultList);
        // Needed because Guice does not inject objects created with new; this populates annotated
        // fields and methods, and works only if Guice set generalInjector.
        generalInjector.injectMembers(handler);
        return handler;
    }
}

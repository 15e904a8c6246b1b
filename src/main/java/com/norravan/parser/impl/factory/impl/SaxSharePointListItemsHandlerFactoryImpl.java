/*
 * Builds a SaxSharePointListItemsHandler with new around the result list, then uses the Guice
 * injector to fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.parser.impl.factory.SaxSharePointListItemsHandlerFactory;
import com.norravan.parser.impl.handler.SaxSharePointListItemsHandler;

import java.util.List;

public class SaxSharePointListItemsHandlerFactoryImpl implements SaxSharePointListItemsHandlerFactory
{
    @Inject
    private Injector generalInjector;

    public SaxSharePointListItemsHandler create(List<SharePointDocumentDescriptor> resultList)
    {
        SaxSharePointListItemsHandler handler = new SaxSharePointListItemsHandler(resultList);
        // Objects created with new get no injection from Guice, so this call supplies the
        // handler's dependencies after its constructor has finished running.
        generalInjector.injectMembers(handler);
        return handler;
    }
}

/*
 * Builds a SystemInfoDefaultHandler with new from the given SystemInfo object and its listener,
 * then has the Guice injector fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;
import com.norravan.parser.impl.factory.SystemInfoDefaultHandlerFactory;
import com.norravan.parser.impl.handler.SystemInfoDefaultHandler;

public class SystemInfoDefaultHandlerFactoryImpl implements SystemInfoDefaultHandlerFactory
{
    @Inject
    private Injector injector;
    public SystemInfoDefaultHandler create(SystemInfo policies, ProgressListener<SystemInfo> listener)
    {
        SystemInfoDefaultHandler policiesSaxHandler = new SystemInfoDefaultHandler(policies, listener);
        // Guice injects only instances it constructs, so this call fills the handler's
        // dependencies; the injector field is null unless Guice created this factory.
        injector.injectMembers(policiesSaxHandler);
        return policiesSaxHandler;
    }
}

/*
 * Builds a CommunityIsMemberHandler with new around the given result, then has the Guice injector
 * populate the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.CommunityIsMember;
import com.norravan.parser.impl.factory.CommunityIsMemberHandlerFactory;
import com.norravan.parser.impl.handler.CommunityIsMemberHandler;

public class CommunityIsMemberHandlerFactoryImpl implements CommunityIsMemberHandlerFactory
{
    @Inject
    private Injector injector;

    public CommunityIsMemberHandler create(CommunityIsMember result)
    {
        CommunityIsMemberHandler communityIsMemberHandler = new CommunityIsMemberHandler(result);
        // Objects created with new receive no injection, so this call supplies the handler's
        // dependencies; it works only if Guice set the injector field on this factory.
        injector.injectMembers(communityIsMemberHandler);
        return communityIsMemberHandler;
    }
}

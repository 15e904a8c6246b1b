/*
 * Builds a MembershipResponseHandler with new around the given membership result, then fills that
 * handler's @Inject members through the Guice injector.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.CommunityMembership;
import com.norravan.parser.impl.factory.MembershipResponseHandlerFactory;
import com.norravan.parser.impl.handler.MembershipResponseHandler;

public class MembershipResponseHandlerFactoryImpl implements MembershipResponseHandlerFactory
{
    @Inject
    private Injector generalInjector;

    /**
     * Marks the no-argument constructor for Guice; the generalInjector field is set by Guice only
     * after this constructor returns.
     */
    @Inject
    public MembershipResponseHandlerFactoryImpl()
    {
    }

    @Override
    public MembershipResponseHandler create(CommunityMembership membershipResult)
    {
        MembershipResponseHandler handler = new MembershipResponseHandler(membershipResult);
        // Injects the handler's annotated fields and methods after construction, because a handler
        // created with new gets no injection from Guice on its own.
        generalInjector.injectMembers(handler);
        return handler;
    }
}

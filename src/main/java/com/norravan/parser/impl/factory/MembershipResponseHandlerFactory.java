/*
 * Declares a single factory method that builds a MembershipResponseHandler around a
 * CommunityMembership result.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.CommunityMembership;
import com.norravan.parser.impl.handler.MembershipResponseHandler;

public interface MembershipResponseHandlerFactory
{
    MembershipResponseHandler create(CommunityMembership membershipResult);
}

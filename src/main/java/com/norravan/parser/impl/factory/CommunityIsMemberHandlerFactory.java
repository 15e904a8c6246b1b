/*
 * Declares a single factory method that builds a CommunityIsMemberHandler around a
 * CommunityIsMember result.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.CommunityIsMember;
import com.norravan.parser.impl.handler.CommunityIsMemberHandler;

public interface CommunityIsMemberHandlerFactory
{
    CommunityIsMemberHandler create(CommunityIsMember result);
}

/*
 * Declares a single factory method that builds a UserProfileDefaultHandler around a Colleague.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.Colleague;
import com.norravan.parser.impl.handler.UserProfileDefaultHandler;

public interface UserProfileDefaultHandlerFactory
{
    UserProfileDefaultHandler create(Colleague currentUser);
}

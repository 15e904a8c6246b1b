/*
 * Builds a UserProfileDefaultHandler with new around the given Colleague, then has the Guice
 * injector fill that handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.model.Colleague;
import com.norravan.parser.impl.factory.UserProfileDefaultHandlerFactory;
import com.norravan.parser.impl.handler.UserProfileDefaultHandler;

public class UserProfileDefaultHandlerFactoryImpl implements UserProfileDefaultHandlerFactory
{
    @Inject
    private Injector injector;

    public UserProfileDefaultHandler create(Colleague currentUser)
    {
        UserProfileDefaultHandler userProfileDefaultHandler = new UserProfileDefaultHandler(currentUser);
        // Without this step the handler's injected members would stay unset, since instances
        // created with new bypass Guice injection.
        injector.injectMembers(userProfileDefaultHandler);
        return userProfileDefaultHandler;
    }
}

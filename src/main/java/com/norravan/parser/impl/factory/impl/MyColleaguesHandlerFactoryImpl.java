/*
 * Builds a MyColleaguesHandler with new from the colleague list and listener, then has the Guice
 * injector fill the handler's @Inject members.
 */
package com.norravan.parser.impl.factory.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.impl.factory.MyColleaguesHandlerFactory;
import com.norravan.parser.impl.handler.MyColleaguesHandler;

import java.util.List;

public class MyColleaguesHandlerFactoryImpl implements MyColleaguesHandlerFactory
{
    @Inject
    private Injector injector;

    public MyColleaguesHandler create(List<Colleague> colleagues, ProgressListener<Colleague> listener)
    {
        MyColleaguesHandler myColleaguesHandler = new MyColleaguesHandler(colleagues, listener);
        // Guice injects only instances it creates, so this fills the handler's dependencies
        // afterwards; the injector field is null unless Guice created this factory.
        injector.injectMembers(myColleaguesHandler);
        return myColleaguesHandler;
    }
}

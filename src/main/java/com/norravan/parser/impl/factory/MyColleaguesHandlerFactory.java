/*
 * Declares a single factory method that builds a MyColleaguesHandler from a colleague list and a
 * progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.impl.handler.MyColleaguesHandler;

import java.util.List;

public interface MyColleaguesHandlerFactory
{
    MyColleaguesHandler create(List<Colleague> colleagues, ProgressListener<Colleague> listener);
}

/*
 * Declares a single factory method that builds a CommunitiesDefaultHandler from a community list
 * and a progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.handler.CommunitiesDefaultHandler;

import java.util.List;

public interface CommunitiesDefaultHandlerFactory
{
    CommunitiesDefaultHandler create(List<Community> communitiesList, ProgressListener<Community> listener);
}

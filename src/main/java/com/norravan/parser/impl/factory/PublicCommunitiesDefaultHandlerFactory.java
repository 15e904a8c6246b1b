/*
 * Declares a single factory method that builds a PublicCommunitiesDefaultHandler from a community
 * list and a progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.handler.PublicCommunitiesDefaultHandler;

import java.util.List;

public interface PublicCommunitiesDefaultHandlerFactory
{
    PublicCommunitiesDefaultHandler create(List<Community> communitiesList,ProgressListener<Community> progressListener);
}

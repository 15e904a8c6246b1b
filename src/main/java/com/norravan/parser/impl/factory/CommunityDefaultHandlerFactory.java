/*
 * Declares a single factory method that builds a CommunityDefaultHandler from one community and
 * its progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.parser.impl.handler.CommunityDefaultHandler;

public interface CommunityDefaultHandlerFactory
{
    CommunityDefaultHandler create(Community community, ProgressListener<Community> progressListener);
}

/*
 * Declares a single factory method that builds a SharePointListCollectionHandler around a
 * SharePointListDescriptor result list.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.impl.handler.SharePointListCollectionHandler;

import java.util.List;

public interface SharePointListCollectionHandlerFactory
{
    SharePointListCollectionHandler create(List<SharePointListDescriptor> resultList);
}

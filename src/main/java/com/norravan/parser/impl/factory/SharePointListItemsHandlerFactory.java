/*
 * Declares a single factory method that builds a SharePointListItemsHandler around a
 * SharePointDocumentDescriptor result list.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.parser.impl.handler.SharePointListItemsHandler;

import java.util.List;

public interface SharePointListItemsHandlerFactory
{
    SharePointListItemsHandler create(List<SharePointDocumentDescriptor> resultList);
}

/*
 * Declares a single factory method that builds a SaxSharePointListItemsHandler around a list of
 * SharePointDocumentDescriptor results.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.parser.impl.handler.SaxSharePointListItemsHandler;

import java.util.List;

public interface SaxSharePointListItemsHandlerFactory
{
    SaxSharePointListItemsHandler create(List<SharePointDocumentDescriptor> resultList);
}

/*
 * Declares a single factory method that builds a SaxSharePointListCollectionHandler around a list
 * of SharePointListDescriptor results.
 */
package com.norravan.parser.impl.factory;

import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.impl.handler.SaxSharePointListCollectionHandler;

import java.util.List;

public interface SaxSharePointListCollectionHandlerFactory
{
    SaxSharePointListCollectionHandler create(List<SharePointListDescriptor> resultList);
}

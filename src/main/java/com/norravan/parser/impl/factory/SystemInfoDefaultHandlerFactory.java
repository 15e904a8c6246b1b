/*
 * Declares a single factory method that builds a SystemInfoDefaultHandler from a SystemInfo object
 * and its progress listener.
 */
package com.norravan.parser.impl.factory;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;
import com.norravan.parser.impl.handler.SystemInfoDefaultHandler;

public interface SystemInfoDefaultHandlerFactory
{
    SystemInfoDefaultHandler create(SystemInfo policies, ProgressListener<SystemInfo> listener);
}

/*
 * Defines how a notification count and a notification feed are read from an input stream. Either
 * read may fail with an I/O error or an application error.
 */
package com.norravan.parser;

import com.norravan.exception.ApplicationException;
import com.norravan.model.NotificationCount;
import com.norravan.model.NotificationFeed;

import java.io.IOException;
import java.io.InputStream;

public interface EventNotificationParser {
  public NotificationCount parseCount(InputStream in)
      throws ApplicationException, IOException;

  public NotificationFeed parseNotifications(InputStream in)
      throws ApplicationException, IOException;

}

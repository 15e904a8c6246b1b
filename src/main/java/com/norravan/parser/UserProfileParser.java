/*
 * Defines how a profile stream becomes a Colleague, with progress reported through a listener
 * typed to Colleague.
 */
package com.norravan.parser;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;

import java.io.IOException;
import java.io.InputStream;

public interface UserProfileParser {
  public Colleague parseFeed(InputStream in,
                             ProgressListener<Colleague> progressListener)
      throws IOException, ApplicationException;
}

/*
 * Base class for services that gives each one a logger named for the subclass. It also supplies
 * shared helpers that build request URIs from the injected configuration's host URL, copy streams
 * to strings and back, and URL-encode values. The configuration field is set by Guice field
 * injection after construction, so host prepending in calculateUri needs an injected instance.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

public class ServiceBase {
    @Inject
    protected NorraVanConfiguration configuration;

    protected final Logger logger;

	protected ServiceBase(Class<?> klass) {
		this.logger = LogUtil.getLogger(klass);
	}

	protected ServiceBase( String className ) {
		this.logger = LogUtil.getLogger(className);
	}

    protected URI calculateUri(String relativePath, boolean prependHostUrl) {
        String fullPath;

        if ( prependHostUrl ) {
            fullPath = configuration.getHostUrl() + "/" + relativePath;
        } else {
            fullPath = relativePath;
        }

        URI uri = null;

        try {
            uri = new URI(fullPath);
        } catch (URISyntaxException e) {
            logger.error("Invalid URL syntax: " + fullPath, e);
            throw new ApplicationException("UNAUTHORIZED", e);
        }

        if (uri != null) {
            try {
                uri.toURL();
            } catch (MalformedURLException e) {
                logger.error("Malformed URL: " + uri.toString(), e);

                throw new ApplicationException("UNAUTHORIZED", e);
            }
        }

        return uri;
    }

	/**
	 * An IOException is logged and thrown on as an ApplicationException, so no partial text is
	 * returned.
	 */
	protected String copyToString( InputStream inputStream )
	{
	    StringWriter writer = new StringWriter();
	    try {
	        IOUtils.copy(inputStream, writer);
	    } catch (IOException e) {
	        logger.error("Error copying Stream", e);
	        throw new ApplicationException("UNKNOWN", e);
	    }
	    return writer.toString();
	}

	protected InputStream copyToStream( String string )
    {
	    // Encodes with the platform default charset.
	    return new ByteArrayInputStream( string.getBytes() );
    }

    protected String urlEncodeSegment(String value) {
	    String encoded = null;
	    try {
	        // Uses form encoding, so a space becomes + and a backslash becomes %5C. For example,
	        // a\b c becomes a%5Cb+c.
	        encoded = URLEncoder.encode(value, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        encoded = value;
	    }

	    return encoded;
	}

	protected void updateProgress( ProgressListener<?> listener,
			String message ) {
	}

	/**
	 * Always reports not cancelled, so callers never stop early through this check.
	 */
	protected boolean isCancelled( ProgressListener<?> listener ) {
		return false;
	}
}

/*
 * Implements ConnectionService with canned data instead of network calls. Only the request method
 * taking a relative URL returns content: it matches two fixed service paths and serves a bundled
 * XML resource for each, loaded through getXmlInputAsStream. Every other request, post, get and
 * delete overload returns null, createURI returns null, and initialize and cleanup do nothing, so
 * callers that reach those paths get no stream and must cope with null.
 */
package com.norravan.service;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.mime.content.ContentBody;

public class MockConnectionService implements ConnectionService {
    /**
     * Picks the canned response by substring match, so a host prefix or query string around the
     * path still matches. The notification count path is tested first. A URL matching neither path
     * gives null, and the listener is never called.
     */
    public InputStream request( String relativeUrl, ProgressListener<?> listener ) throws ApplicationException,
	    IOException {

	InputStream stream = null;

	if ( relativeUrl.contains( "_vti_bin/ng/EventNotification.svc/Count/" ) ) {
	    stream = getXmlInputAsStream( "notification-count.xml" );
	} else if ( relativeUrl.contains( "_vti_bin/ng/activityfeed.svc/" ) ) {
	    stream = getXmlInputAsStream( "activity-feed.xml" );
	}

	return stream;
    }

    public InputStream request( String url, boolean isFullUrl, ProgressListener<?> listener )
	    throws ApplicationException, IOException {
	return null;
    }

    public InputStream post( String url, boolean isFullUrl, ProgressListener<?> listener ) throws ApplicationException,
	    IOException {
	return null;
    }

    public InputStream post( String url ) throws ApplicationException, IOException {
	return null;
    }

    public InputStream post( String url, ProgressListener<?> listener ) throws ApplicationException, IOException {
	return null;
    }

    // Loads a resource and strips the platform line separators from its content
    private InputStream getXmlInputAsStream( String filename ) throws IOException {

	// Class.getResourceAsStream resolves a bare filename relative to this class's package, so the
	// XML files must sit beside this class on the classpath.
	InputStream inputStream = getClass().getResourceAsStream( filename );

	StringWriter writer = new StringWriter();
	// The whole resource is read into memory before it is closed, so the returned stream no longer
	// depends on the resource handle.
	IOUtils.copy( inputStream, writer );
	inputStream.close();

	String separater = System.getProperty( "line.separator" );
	// Only the exact platform separator is removed, which leaves the XML on a single line. Where
	// the separator is \r\n, each \r\n pair goes but a lone \n stays.
	String content = writer.toString().replace( separater, "" );

	// getBytes with no argument encodes with the platform default charset.
	return new ByteArrayInputStream( content.getBytes() );
    }

    public InputStream post(String url, String postData, ProgressListener<?> listener, String contentType)
	    throws IOException {
	return null;
    }

    public InputStream post(String url, String postData, boolean isFullUrl, ProgressListener<?> listener, String contentType) throws IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#initialize()
     */
    @Override
    public void initialize() {
    }

    public InputStream post(String url, String text, String imageName, byte[] postData, ProgressListener<?> listener)
	    throws ApplicationException, IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#get(java.net.URI, com.norravan.lisenter.ProgressListener)
     */
    @Override
    public InputStream get(URI url, ProgressListener<?> listener) throws ApplicationException, IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#post(java.net.URI, java.lang.String, com.norravan.lisenter.ProgressListener, java.lang.String)
     */
    @Override
    public InputStream post(URI url, String data, ProgressListener<?> listener, String contentType)
	    throws ApplicationException, IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#post(java.net.URI, java.util.Map, com.norravan.lisenter.ProgressListener)
     */
    @Override
    public InputStream post(URI url, Map<String, ContentBody> parts, ProgressListener<?> listener)
	    throws ApplicationException, IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#createURI(java.lang.String)
     */
    @Override
    public URI createURI(String input) throws URISyntaxException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#post(java.net.URI, java.util.Map, com.norravan.lisenter.ProgressListener, java.lang.String)
     */
    @Override
    public InputStream post(URI url, Map<String, String> postData, ProgressListener<?> listener,
	    String contentType) throws IOException {
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#delete(java.net.URI, com.norravan.lisenter.ProgressListener)
     */
    @Override
    public InputStream delete(URI url, ProgressListener<?> listener) throws ApplicationException, IOException {
	// Nothing is released, since this class hands out only in-memory streams or null.
	return null;
    }

    /* (non-Javadoc)
     * @see com.norravan.service.ConnectionService#cleanup(java.io.InputStream)
     */
    @Override
    public void cleanup(InputStream inputStream) throws IOException {
    }

}

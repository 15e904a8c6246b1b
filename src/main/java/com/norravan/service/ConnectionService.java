package com.norravan.service;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * Service supporting HTTP and HTTPS over both Basic and NTLM authentication
 * providers
 * 
 */
public interface ConnectionService
{
   public void initialize();

   public InputStream get(URI url, ProgressListener<?> listener) throws ApplicationException,
            IOException;

   public InputStream post(URI url, Map<String, String> postData, ProgressListener<?> listener, String mimeType) throws IOException;

   public InputStream post(URI url, String postData, ProgressListener<?> listener, String mimeType)
            throws ApplicationException, IOException;

   public InputStream post(URI url, Map<String, ContentBody> formParts, ProgressListener<?> listener)
            throws ApplicationException, IOException;

   public InputStream delete(URI url, ProgressListener<?> listener) throws ApplicationException,
            IOException;


   /**
    * Cleans up any resources associated with the Http Response (i.e., stream)
    * 
    * @param inputStream
    * @throws IOException
    */
   public void cleanup(InputStream inputStream) throws IOException;

   public URI createURI(String subUrl) throws URISyntaxException;

}

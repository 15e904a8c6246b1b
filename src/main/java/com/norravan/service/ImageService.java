/*
 * Declares how image data is fetched: getImageStream returns an open stream for an image URL,
 * reporting to the given listener.
 */
package com.norravan.service;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

public interface ImageService {
	InputStream getImageStream(String imageUrl, ProgressListener<?> listener) throws ApplicationException, IOException;
}

/*
 * Shared base for the SAX parsers. It creates one SAXParser per object on first use, with external
 * entity features switched off, and runs a caller-supplied DefaultHandler over an input stream.
 * Creation and parse failures are logged and rethrown as ApplicationException, so subclasses need
 * no checked-exception handling. The progress helpers are hooks for subclasses.
 */
package com.norravan.parser.impl;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Put here whatever logic would be common to all/most sax parsing operations,
 * such as logging.
 *
 * @param <T> Entity to be produced by the method
 */
public class SaxParserBase<T> {

	protected final Logger logger;
	/**
	 * Null until the first getInstance call, then kept and reused by every later parse on this
	 * object.
	 */
	private SAXParser instance;

	public SaxParserBase(String loggerName) {
		logger = LogUtil.getLogger(loggerName);
	}

	public SaxParserBase(Class<?> forClass) {
		this(forClass.getSimpleName());
	}

	protected SAXParser getInstance() throws ApplicationException {
		if (instance == null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keep external entities out of parsed server responses
			disableFeature(factory,
					"http://xml.org/sax/features/external-general-entities");
			disableFeature(factory,
					"http://xml.org/sax/features/external-parameter-entities");
			SAXParser saxParser = null;
			try {
				saxParser = factory.newSAXParser();
			} catch (ParserConfigurationException e) {
				logger.info("Error creating parser", e);
				throw new ApplicationException(e);

			} catch (SAXException e) {
				logger.info("Error creating parser", e);
				throw new ApplicationException(e);

			}
			instance = saxParser;
		}
		return instance;
	}

	/**
	 * A factory that rejects a feature only produces a debug log, so parser creation still goes
	 * ahead without that setting.
	 */
	private void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			logger.debug("Could not disable " + feature, e);
		} catch (SAXException e) {
			logger.debug("Could not disable " + feature, e);
		}
	}

	protected void parse(InputStream xml, DefaultHandler defaultHandler) {
		try {
			// IOException and SAXException are both logged and wrapped in ApplicationException,
			// which must be unchecked because parse declares no throws clause.
			getInstance().parse(xml, defaultHandler);
		} catch (IOException e) {
			logger.error("Error parsing", e);
			throw new ApplicationException(e);
		} catch (SAXException e) {
			logger.error("", e);
			throw new ApplicationException(e);
		}
	}

	protected void sendProgress(ProgressListener<T> listener, String msg) {

	}

	/**
	 * Returns false in every case; a null listener only adds a debug log line.
	 */
	protected boolean isCancelled(ProgressListener<T> listener) {
		if (listener == null) {
			logger.debug("isCancelled(listener is null = false)");
		}
		return false;
	}
}

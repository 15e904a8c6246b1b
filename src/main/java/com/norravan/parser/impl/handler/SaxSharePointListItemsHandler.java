/*
 * Builds one document descriptor per z:row element from its attributes. Each descriptor is created
 * and filled when the row's start tag arrives. It is appended to the caller's list when that row's
 * end tag arrives. Unlike the list collection handler, it keeps every row without filtering.
 */
package com.norravan.parser.impl.handler;

import com.norravan.model.SharePointDocumentDescriptor;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SaxSharePointListItemsHandler extends SaxHandlerBase {

	/**
	 * Compared case-insensitively with the localName when the parser supplies one, otherwise with
	 * the qName.
	 */
	private static final String QNAME_ROW = "z:row";
	private static final String ATTRIBUTE_CREATED = "ows_Created_x0020_Date";
	private static final String ATTRIBUTE_MODIFIED = "ows_Modified";
	private static final String ATTRIBUTE_LINKTITLE = "ows_LinkTitle";
	private static final String ATTRIBUTE_TITLE = "ows_Title";
	private static final String ATTRIBUTE_FILEREF = "ows_FileRef";
	private static final String ATTRIBUTE_LINKFILENAME = "ows_LinkFilename";
	private static final String ATTRIBUTE_UNIQUEID = "ows_UniqueId";

	private final List<SharePointDocumentDescriptor> list;
	/**
	 * The row currently open, non-null only between a z:row start tag and its end tag.
	 */
	private SharePointDocumentDescriptor descriptor;
	
  	public SaxSharePointListItemsHandler(List<SharePointDocumentDescriptor> list)
  	{
  		this.list = list;
  	}
  	
  	@Override
  	public void startElement(String uri,
               String localName,
               String qName,
               Attributes attributes) throws SAXException
  	{
  		// The push happens for every element so that the pop in endElement stays balanced.
  		elementStack.push(qName);
  		if (matchesElement(QNAME_ROW,localName,qName))
  		{
  			this.descriptor = new SharePointDocumentDescriptor();
				String created = attributes.getValue(ATTRIBUTE_CREATED);
				String modified = attributes.getValue(ATTRIBUTE_MODIFIED);
				String name = attributes.getValue(ATTRIBUTE_LINKFILENAME);
				String url = attributes.getValue(ATTRIBUTE_FILEREF);
				String title = attributes.getValue(ATTRIBUTE_TITLE);
				String uniqueId = attributes.getValue(ATTRIBUTE_UNIQUEID);
				String linkTitle = attributes.getValue(ATTRIBUTE_LINKTITLE);
				
				//the values that come back are (for some reason) prefixed with 'integerpart;#'.
				created = created.replaceAll("\\d+;#", "");
				// The regex removes every run of digits followed by ";#", e.g.
				// "7;#/sites/docs/a.txt" becomes "/sites/docs/a.txt". The created, url and
				// uniqueId attributes must be present on each row, because replaceAll is called on
				// them directly.
				url = url.replaceAll("\\d+;#", "");
				uniqueId = uniqueId.replaceAll("\\d+;#", "");
			
  			// Modified is parsed without prefix stripping, unlike created.
  			descriptor.setCreated(parseDate(created));
  			descriptor.setModified(parseDate(modified));
  			descriptor.setName(parseString(name));
  			descriptor.setUrl(parseString(url));
  			descriptor.setTitle(parseString(title));
  			descriptor.setLinkTitle(parseString(linkTitle));
  			descriptor.setUniquieId(parseString(uniqueId));
  		}
  	}
	  	
  	@Override
  	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
  	{
  		if (matchesElement(QNAME_ROW, localName, qName))
  		{
  			// Rows are added in document order.
  			list.add(this.descriptor);
  			descriptor = null;
  			
  		}
  		this.buffer.setLength(0);
  		elementStack.pop();
  	}
  	
  	@Override
  	protected boolean isCancelled() {
  		return false;
  	}
}

/*
 * Reads SharePoint list metadata entirely from the attributes of List elements and ignores their
 * text. At each List start tag, the ServerTemplate attribute decides whether the list is kept.
 * Only types other than INVALID get a descriptor, which is filled from the remaining attributes
 * right away. At the matching end tag, a kept descriptor is appended to the caller's list. Lists
 * with an unsupported template leave the descriptor null and are skipped.
 */
package com.norravan.parser.impl.handler;

import com.norravan.model.ServerTemplateType;
import com.norravan.model.SharePointListDescriptor;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SaxSharePointListCollectionHandler extends SaxHandlerBase {

	private static final String ATTRIBUTE_TITLE = "Title";
	private static final String ATTRIBUTE_MODIFIED = "Modified";
	private static final String ATTRIBUTE_NAME = "Name";
	private static final String ATTRIBUTE_MOBILEVIEWURL = "MobileDefaultViewUrl";
	private static final String ATTRIBUTE_ID = "ID";
	private static final String ATTRIBUTE_CREATED = "Created";
	private static final String ATTRIBUTE_DESCRIPTION = "Description";
	private static final String ATTRIBUTE_IMAGEURL = "ImageUrl";
	private static final String ATTRIBUTE_WEBFULLURL = "WebFullUrl";
	private static final String ATTRIBUTE_DEFAULTVIEWURL = "DefaultViewUrl";
	private static final String ATTRIBUTE_SERVERTEMPLATE = "ServerTemplate";
	private static final String ATTRIBUTE_ITEMCOUNT = "ItemCount";
	private static final String QNAME_LIST = "List";
	/**
	 * Caller-owned list that receives one descriptor per supported List element.
	 */
	private final List<SharePointListDescriptor> list;
	/**
	 * Non-null only between the start and end tag of a supported List.
	 */
	private SharePointListDescriptor descriptor;
	
  	public SaxSharePointListCollectionHandler(List<SharePointListDescriptor> list)
  	{
  		this.list = list;
  	}
  	
  	@Override
  	public void startElement(String uri,
               String localName,
               String qName,
               Attributes attributes) throws SAXException
  	{
  		// Every element pushes its raw qName here, and endElement pops once per element.
  		elementStack.push(qName);
  		if (matchesElement(QNAME_LIST,localName,qName))
  		{
  			String serverTemplate = attributes.getValue(ATTRIBUTE_SERVERTEMPLATE);
  			// A missing ServerTemplate attribute reaches parse as null, because
  			// Attributes.getValue returns null for absent names.
  			ServerTemplateType serverTemplateType = ServerTemplateType.parse(serverTemplate);
  			
  			//only parse lists we support
  			if (serverTemplateType != ServerTemplateType.INVALID)
  			{
  				this.descriptor = new SharePointListDescriptor();
  				String created = attributes.getValue(ATTRIBUTE_CREATED);
  				String defaultViewUrl = attributes.getValue(ATTRIBUTE_DEFAULTVIEWURL);
  				String description = attributes.getValue(ATTRIBUTE_DESCRIPTION);
  				String id = attributes.getValue(ATTRIBUTE_ID);
  				String imageUrl = attributes.getValue(ATTRIBUTE_IMAGEURL);
  				String itemCount = attributes.getValue(ATTRIBUTE_ITEMCOUNT);
  				String mobileViewUrl = attributes.getValue(ATTRIBUTE_MOBILEVIEWURL);
  				String modified = attributes.getValue(ATTRIBUTE_MODIFIED);
  				String name = attributes.getValue(ATTRIBUTE_NAME);
  				String title = attributes.getValue(ATTRIBUTE_TITLE);
  				String webfullUrl = attributes.getValue(ATTRIBUTE_WEBFULLURL);
  				
  				// The created and modified dates go through the configuration's date parser, and
  				// every other field is only trimmed.
  				descriptor.setCreated(parseDate(created));
  				descriptor.setDefaultViewUrl(parseString(defaultViewUrl));
  				descriptor.setDescription(parseString(description));
  				descriptor.setId(parseString(id));
  				descriptor.setImageUrl(parseString(imageUrl));
  				// The item count is stored as text and is not converted to a number.
  				descriptor.setItemCount(parseString(itemCount));
  				descriptor.setMobileViewUrl(parseString(mobileViewUrl));
  				descriptor.setModified(parseDate(modified));
  				descriptor.setName(parseString(name));
  				descriptor.setTitle(parseString(title));
  				descriptor.setWebfullUrl(parseString(webfullUrl));
  				descriptor.setServerTemplate(serverTemplateType);
  			}
  		}
  	}
	  	
  	@Override
  	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
  	{
  		if (matchesElement(QNAME_LIST, localName, qName))
  		{
  			// Unsupported lists never set a descriptor, so this check is what drops them.
  			if (descriptor != null)
  			{
  				list.add(this.descriptor);
  				descriptor = null;
  			}
  		}
  		// Text is never read here, and the buffer is cleared only to keep it from growing across
  		// the document.
  		this.buffer.setLength(0);
  		elementStack.pop();
  	}
  	
  	@Override
  	protected boolean isCancelled() {
  		return false;
  	}
}

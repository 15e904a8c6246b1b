/*
 * Fills the supplied SystemInfo's policy map with key and value pairs read from element text.
 * Every start tag is pushed and every end tag pops, whatever the element. A closing Key remembers
 * its raw text as the current key. A closing Setting stores the current buffer under that key.
 * Because the buffer is cleared at every end tag, each value is the text collected since the
 * previous end tag.
 */
package com.norravan.parser.impl.handler;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemInfoDefaultHandler extends SaxHandlerBase {

	@Override
	protected boolean isCancelled() {
		return false;
	}

	private static final String QNAME_SERVERVERSION = "ServerVersion";
	private static final String QNAME_POLICIES = "Policies";
	private static final String QNAME_MOBILEPOLICY = "MobilePolicy";
	private static final String QNAME_AVAILABLEFILTERS = "AvailableFilters";
	
	private static final String QNAME_NGFILTER = "NGFilter";
	private static final String QNAME_FILTERTYPE = "FilterType";
	private static final String QNAME_DISPLAYTEXT = "DisplayText";
	private static final String QNAME_FILTERDATAFOREVENT = "FilterDataForEvent";
	private static final String QNAME_SYSTEMINFO = "SystemInfo";

	private static final String QNAME_KEY = "Key";

	private static final String QNAME_SETTING = "Setting";

	/**
	 * Holds the last Key text seen and carries over to every following Setting until another Key
	 * closes.
	 */
	private String currentKey;
	
	private ProgressListener<SystemInfo> listener;

	private SystemInfo policies;
	
	public SystemInfoDefaultHandler(SystemInfo policies,ProgressListener<SystemInfo> listener)
	{
		this.policies = policies;
		this.listener = listener;
	}
	
	@Override
	public void startElement(String uri,
            String localName,
            String qname,
            Attributes attributes) throws SAXException
	{
		//push the element name, whatever it is
		pushToStack(localName, qname);		
	}
	
	@Override
	public void endElement(java.lang.String uri, java.lang.String localName,
			java.lang.String qname) {

		// The pop comes first here, and the matching below uses only the tag names, not the stack.
		elementStack.pop();
		
		if (matchesElement(QNAME_KEY, localName, qname))
			{
				// The text is stored untrimmed, so surrounding whitespace becomes part of the key.
				currentKey = buffer.toString();
			}
		
		if (matchesElement(QNAME_SETTING, localName, qname))
		{
			// The value is paired with the most recent Key. A Setting that closes before any Key
			// is stored under a null key.
			policies.policyMap().put(currentKey, buffer.toString());
		}
		buffer.setLength(0);
	}
}

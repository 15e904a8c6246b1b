package com.norravan.xml.sharepoint;

import com.norravan.xml.soap.SharePointSoapDocumentBuilder;

/**
 * The GetListCollection Object.
 * 
 *
 */
public class GetListCollectionObject extends SharePointSoapDocumentBuilder {
	
    /**
     * The name of this method.
     */
	public static final String NAME = "GetListCollection";
	
	public GetListCollectionObject() {	
		// NAME is the SOAP method name passed to the base builder.
		super(NAME);
	}
	
}

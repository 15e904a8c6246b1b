/*
 * Builds the GetListItems SOAP request: the constructor passes the method name to
 * SharePointSoapDocumentBuilder, and each setter hands a fixed element name and its value to the
 * inherited createElement under method. Boolean query options share one wrapper created on demand.
 */
package com.norravan.xml.sharepoint;

import com.norravan.xml.sharepoint.caml.CamlQuery;
import com.norravan.xml.soap.SharePointSoapDocumentBuilder;

import org.w3c.dom.Element;

/**
 * The GetListItems Object.
 * 
 *
 */
public class GetListItemsObject extends SharePointSoapDocumentBuilder {
	
	/**
     * The name of this method.
     */
	public static final String NAME = "GetListItems";
	
	public GetListItemsObject() {	
		super(NAME);
	}
	
	public void setRowLimit(String value) {	
		createElement(method, "rowLimit", value);
	}

	public void setViewName(String value) {	
		createElement(method, "viewName", value);
	}
	
	public void setListName(String value) {
		createElement(method, "listName", value);
	}
	
	public void setQuery(CamlQuery query) {
		createElement(method, "query", query);
	}
	
	private Element queryOptions;
	
	/**
	 * Creates queryOptions and its nested QueryOptions only on the first call and reuses them, so
	 * every option setter adds to the same QueryOptions element.
	 */
	private void createQueryOptions() {
		if(queryOptions == null) {
			Element parent = createElement(method, "queryOptions");
			queryOptions = createElement(parent, "QueryOptions");
		}
	}
	
	public void setIncludeMandatoryColumns(boolean value) {
		createQueryOptions();
		createElement(queryOptions, "IncludeMandatoryColumns", value);
	}
	
	public void setIncludeAttachmentUrls(boolean value) {
		createQueryOptions();
		createElement(queryOptions, "IncludeAttachmentUrls", value);
	}
	
	public void setDateInUtc(boolean value) {
		createQueryOptions();
		createElement(queryOptions, "DateInUtc", value);
	}
	
}

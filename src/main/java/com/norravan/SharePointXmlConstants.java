/*
 * Holds fixed XML namespace strings for SharePoint SOAP, data-type and rowset elements.
 */
package com.norravan;

public class SharePointXmlConstants {
	
	public static final String NAMESPACE_SHAREPOINTSOAP = "http://schemas.microsoft.com/sharepoint/soap/";
	public static final String NAMESPACE_SHAREPOINT_DT = "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882";
	public static final String NAMESPACE_SHAREPOINT_ROW = "#RowsetSchema";
	
}

/*
 * Holds the SOAP 1.2 envelope namespace, the "soap" prefix and the prefixed element names built
 * from it.
 */
package com.norravan;

public class SoapXmlConstants 
{

	public static final String SOAP12_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";

	public static final String SOAP_PREFIX = "soap";

	public static final String SOAP_NAME_ENVELOPE = "Envelope";
	public static final String SOAP_NAME_BODY = "Body";

	/**
	 * createQName joins the prefix and local name with a colon, so these become "soap:Envelope"
	 * and "soap:Body".
	 */
	public static final String SOAP_QNAME_ENVELOPE = createQName(SOAP_NAME_ENVELOPE);
	public static final String SOAP_QNAME_BODY = createQName(SOAP_NAME_BODY);
	
	public static String createQName(String local)
	{
		return String.format(
				"%s:%s", 
				SOAP_PREFIX, 
				local);
	}
}

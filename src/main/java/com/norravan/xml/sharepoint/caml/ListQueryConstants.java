package com.norravan.xml.sharepoint.caml;

/**
 * Various flags and constants used by the Sharepoint CAML implementation
 */
public class ListQueryConstants {
	
	/**
	 * The same field name and value that CamlQuery.eqFolder writes as literals.
	 */
	public static final String FIELDREF_FSOBJTYPE = "FSObjType";
	
	public static final String LOOKUP_VALUE_FOLDER = "1";
}

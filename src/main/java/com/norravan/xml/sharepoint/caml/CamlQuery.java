/*
 * Builds a CAML Query element through a SoapDocumentBuilder, using its document and its
 * createElement and createAttribute helpers. Query is created detached, and getQueryElement hands
 * it to the caller to place. Methods return this for chaining, as in where().eq("Title",
 * "x").orderBy("Modified", DESCENDING).
 */
package com.norravan.xml.sharepoint.caml;

import com.norravan.xml.soap.SoapDocumentBuilder;

import org.w3c.dom.Element;

public class CamlQuery {

	public static final String ASCENDING = "true";
	public static final String DESCENDING = "false";
	
	public static final String VALUETYPE_TEXT = "Text";
	public static final String VALUETYPE_NUMBER = "Number";
	public static final String VALUETYPE_LOOKUP = "Lookup";

	protected Element query;
	protected Element orderBy;
	protected Element where;

	private final SoapDocumentBuilder builder;
	public CamlQuery(SoapDocumentBuilder builder) {
		this.builder = builder;
		query = builder.getDocument().createElement("Query");
	}

	public Element getQueryElement() {
		return query;
	}
	
	public CamlQuery orderBy(String name) {
		return orderBy(name, null);
	}

	/**
	 * OrderBy is created on the first call and shared, so each call adds one more FieldRef;
	 * Ascending is left out when null.
	 */
	public CamlQuery orderBy(String name, String ascending) {
		if (orderBy == null) {
			orderBy = builder.createElement(query, "OrderBy");
		}
		Element ref = builder.createElement(orderBy, "FieldRef");
		builder.createAttribute(ref, "Name", name);
		if (ascending != null) {
			builder.createAttribute(ref, "Ascending", ascending);
		}
		return this;
	}

	/**
	 * eq, eqFolder and neq add under the element stored here, so where() is called before them;
	 * until then that field is null.
	 */
	public CamlQuery where() {
		if (where == null) {
			where = builder.createElement(query, "Where");
		}
		return this;
	}

	public CamlQuery eq(String name, String value) {
		return eq(name, value, VALUETYPE_TEXT);
	}
	
	/**
	 * Compares FSObjType with "1" using the Lookup value type.
	 */
	public CamlQuery eqFolder() {
		return eq("FSObjType", "1", VALUETYPE_LOOKUP);
	}

	public CamlQuery eq(String name, String value, String type) {
		Element eq = builder.createElement(where, "Eq");
		Element ref = builder.createElement(eq, "FieldRef");
		builder.createAttribute(ref, "Name", name);
		Element valNode = builder.createElement(eq, "Value", value);
		builder.createAttribute(valNode, "Type", type);
		return this;
	}

	/**
	 * Unlike eq, sets no Type attribute on the Value element.
	 */
	public CamlQuery neq(String name, String value) {
		Element neq = builder.createElement(where, "Neq");
		Element ref = builder.createElement(neq, "FieldRef");
		builder.createAttribute(ref, "Name", name);
		builder.createElement(neq, "Value", value);
		return this;
	}
	
}

/*
 * Extends the SOAP envelope builder with one method element in the SharePoint SOAP namespace,
 * attached to the body at construction, and a helper that wraps a CAML query element in a new
 * named element.
 */
package com.norravan.xml.soap;

import com.norravan.xml.sharepoint.caml.CamlQuery;

import org.w3c.dom.Element;

/**
 * A SoapDocumentBuilder whose body holds a single SharePoint web service
 * method element.
 */
public class SharePointSoapDocumentBuilder extends SoapDocumentBuilder {

  protected final Element method;

  public SharePointSoapDocumentBuilder(String methodName) {
    super();

    this.method =
        createElement(body, "http://schemas.microsoft.com/sharepoint/soap/",
            null, methodName);

    // The four-argument createElement does not attach its result, so this append is what puts the
    // method into the body.
    body.appendChild(this.method);
  }

  public CamlQuery createCamlQuery() {
    return new CamlQuery(this);
  }

  protected void createElement(Element parent, String name, CamlQuery camlQuery) {
    createElement(parent, name, camlQuery.getQueryElement());
  }

}

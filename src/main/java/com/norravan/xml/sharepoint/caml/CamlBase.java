/*
 * Base for CAML nodes: each creates one detached element in the given document, and append nests
 * another node's element under it.
 */
package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CamlBase {

    protected final Element element;

    public CamlBase(String name, Document document) {
        element = document.createElement(name);
    }
    
    public void append(CamlBase caml) {
        element.appendChild(caml.element);
    }
    
}

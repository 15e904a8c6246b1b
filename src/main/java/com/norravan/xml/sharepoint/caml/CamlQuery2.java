/*
 * Builds a detached CAML Where element from FieldRef and Value nodes. fieldRef() and value()
 * create nodes in the same document as Where, which DOM appendChild requires; each eq call wraps
 * its nodes in a new Eq element, appends it to Where and returns this for chaining.
 */
package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CamlQuery2 {

    private final Document document;
    private final Element where;

    public CamlQuery2(Document target) {
        document = target;
        // Like CamlQuery's Query element, Where is not attached to the document; the caller
        // places it.
        where = target.createElement("Where");
    }

    public Element getWhereElement() {
        return where;
    }
    
    public FieldRef fieldRef() {
        return new FieldRef(document);
    }
    
    public Value value() {
        return new Value(document);
    }
    
    /**
     * Equals
     */
    public CamlQuery2 eq(FieldRef fieldRef) {
        Eq eq = new Eq(document);
        eq.append(fieldRef);
        where.appendChild(eq.element);
        
        return this;
    }

    public CamlQuery2 eq(FieldRef fieldRef, Value value) {
        Eq eq = new Eq(document);
        eq.append(fieldRef);
        eq.append(value);
        where.appendChild(eq.element);
        
        return this;
    }

}

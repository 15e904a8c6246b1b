package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;

public class CamlQuery2 {

    private final Document document;

    public CamlQuery2(Document target) {
        document = target;
    }
    
    public FieldRef fieldRef() {
        // Nodes come from the same document, which CamlBase.append requires.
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
        
        return this;
    }

    public CamlQuery2 eq(FieldRef fieldRef, Value value) {
        Eq eq = new Eq(document);
        eq.append(fieldRef);
        eq.append(value);
        
        return this;
    }

}

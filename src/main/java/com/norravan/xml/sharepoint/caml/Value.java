package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;

/**
 * Specifies the value of the column specified in the preceding 
 * <FieldRef> element in a CAML query.
 */
public class Value extends CamlBase {
    
    public static final String TYPE_LOOKUP = "Lookup";
    
    public Value(Document target) {
        super("Value", target);
    }

    public Value type(String type) {
        // setAttribute replaces any earlier value, so the last call wins.
        element.setAttribute("Type", type);
        return this;
    }
    
    public Value text(String text) {
        // Replaces all existing children with one text node; markup characters are escaped when
        // the document is serialized.
        element.setTextContent(text);
        return this;
    }
    
}

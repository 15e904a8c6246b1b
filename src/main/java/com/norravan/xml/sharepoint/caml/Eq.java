/*
 * CAML Eq comparison node; CamlQuery2 appends a FieldRef and optionally a Value under it.
 */
package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;

//<Eq>
//<FieldRef />
//<Value />
//</Eq>
public class Eq extends CamlBase {
    
    public Eq(Document target) {
        super("Eq", target);
    }
    
}

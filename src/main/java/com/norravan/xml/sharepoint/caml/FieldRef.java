package com.norravan.xml.sharepoint.caml;

import org.w3c.dom.Document;

/**
 * Defines a field reference in a CAML query
 */
public class FieldRef extends CamlBase {
    
    /**
     * Aggregation type names, stored as upper-case strings.
     */
    public static final String TYPE_AVG = "AVG";
    public static final String TYPE_COUNT = "COUNT";
    public static final String TYPE_MAX = "MAX";
    public static final String TYPE_MIN = "MIN";
    public static final String TYPE_STDEV = "STDEV";
    public static final String TYPE_SUM = "SUM";
    public static final String TYPE_VAR = "VAR";

    public FieldRef(Document target) {
        super("FieldRef", target);
    }
    
    /**
     * Provides a name with which to refer to this column reference.  The only time a column needs to be defined without an alias is when there is only one column being returned.
     * 
     * @param value Alphabetic string, alphabetic digit string.
     * @return The current FieldRef
     */
    public FieldRef alias(String value) {
        // setAttribute replaces any earlier value, so the last call wins.
        element.setAttribute("Alias", value);
        return this;
    }

    /**
     * Specifies the direction of the order; used in the ViewFields element only.
     * 
     * @param value Boolean
     * @return The current FieldRef
     */
    public FieldRef ascending(boolean value) {
        // Writes TRUE or FALSE in upper case, unlike the lowercase CamlQuery.ASCENDING and
        // DESCENDING values.
        element.setAttribute("Ascending", Boolean.toString(value).toUpperCase());
        return this;
    }

    /**
     * Indicates that the URL of the item will be returned instead of the value.
     * 
     * @param value Alphabetic string, alphabetic digit string.
     * @return The current FieldRef
     */
    public FieldRef createURL(String value) {
        element.setAttribute("CreateURL", value);
        return this;    
    }   
    
    /**
     * Specifies the field by name.
     * 
     * @param value Contains upper ASCII and selected punctuation characters for which only specific column names and fields are supported.
     * @return The current FieldRef
     */
    public FieldRef name(String value) {
        // setAttribute replaces any earlier value, so the last call wins.
        element.setAttribute("Name", value);
        return this;
    }
    
}

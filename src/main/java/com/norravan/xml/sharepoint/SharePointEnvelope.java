/*
 * Declares an empty class with no fields or methods.
 */
package com.norravan.xml.sharepoint;

public class SharePointEnvelope {
}

/*
 * An empty JSON-mapped type; Jackson skips every property in the input.
 */
package com.norravan.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NGUser
{
}

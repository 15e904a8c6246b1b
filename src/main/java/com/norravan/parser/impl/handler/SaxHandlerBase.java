/*
 * Shared base for the SAX handlers. It collects character data into one buffer, tracks open
 * element names on a stack, and converts buffered text into strings, URLs, dates, booleans or
 * string lists. URL and date conversion is delegated to an injected configuration, so that field
 * must be injected before those helpers run. Subclasses push and pop the stack themselves and must
 * clear the buffer at element ends. Name matching is case-insensitive and aborts parsing when an
 * HTML page arrives instead of XML.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.google.inject.internal.Lists;
import com.norravan.exception.ApplicationException;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.xml.sax.helpers.DefaultHandler;

public abstract class SaxHandlerBase extends DefaultHandler {

	/**
	 * Accumulates every character callback until a subclass clears it, so it can hold whitespace
	 * from between tags as well as the element's own text.
	 */
	protected final StringBuffer buffer;
	protected final Stack<String> elementStack;
  
  /**
   * Field-injected, so it is only set on handlers created through injection. parseUrl and
   * parseDate dereference it.
   */
  @Inject
  protected NorraVanConfiguration configuration;
  
	@Inject
	  public SaxHandlerBase()
	  {
	    buffer = new StringBuffer();
	    elementStack = new Stack<String>();
	  }

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may split one text node over several calls, so text is appended rather than
		// replaced.
		buffer.append(ch,start,length);
	}
 
  protected String parseString(StringBuffer raw)
  {
    return parseString(raw.toString());
  }
  
  protected String parseString(String raw)
  {
    return StringUtil.safeTrim(raw);
  }
  
  protected String parseUrl(String raw)
  { 
    String s ;
    // Null or empty input gives "", which is kept distinct from the null returned when the
    // configuration yields no URI.
    if (StringUtil.isNullOrEmpty(raw)) { 
      s= "";
    } else {
    URI uri = configuration.parseURL(StringUtil.safeTrim(raw));
    s = uri == null? null : uri.toString();
    }
    return s;
  }
  
  protected String parseUrl(StringBuffer raw)
  {
    return raw ==null ? "" : parseUrl(raw.toString());
  }

  protected Date parseDate(StringBuffer raw)
  {
    return parseDate(raw.toString());
  }

  protected Date parseDate(String raw)
  {
    return configuration.parseDate(StringUtil.safeTrim(raw));
  }
  
 protected boolean parseBoolean(StringBuffer raw)
 {
   return parseBoolean(raw.toString());
 }
  
  protected boolean parseBoolean(String raw)
  {
    // Only "true" in any letter case gives true. For example, " True " is trimmed and becomes
    // true, while "1" or "yes" gives false.
    return Boolean.parseBoolean(StringUtil.safeTrim(raw));
  }
  
  protected List<String> parseStringList(StringBuffer raw)
  {
    return parseStringList(raw.toString());
  }
  
  protected List<String> parseStringList(String raw)
  {
    // String.split drops trailing empty parts, so "a;b;" gives [a, b], while "a;;b" keeps an empty
    // middle entry.
    String[] list = StringUtil.safeTrim(raw).split(";");
    return Lists.newArrayList(list);  
  }
  
  /*
   * Sometimes the localName is set and sometimes only the qname is,
   * so push whichever one is present.
   */
  protected void pushToStack(String localName, String qname)
  {
    String name = coalesce(localName, qname);
    elementStack.push(name);
  }
  
  protected boolean onTopOfStack(String elementName)
  {
    // The emptiness check avoids the EmptyStackException that peek throws on an empty stack.
    return elementStack.isEmpty() ? false : elementName.equals(elementStack.peek());
  }
  
  protected boolean containsInStack(String elementName)
  {
    return elementStack.isEmpty() ? false : elementStack.contains(elementName);
  }
  
  protected boolean matchesAttribute(String toMatch, String localName, String qname)
  {
	  // Attribute names use the element rules, including the HTML check.
	  return matchesElement(toMatch, localName, qname);
  }
  
  /*
   * Similar to above, hides the localname vs qname issue
   */
  protected String coalesce(String... inputs)
  {
    // Returns the first argument that is neither null nor empty, else "". For example,
    // coalesce("", "z:row") returns "z:row".
    String output = "";
    for (String input : inputs)
    {
      if (!StringUtil.isNullOrEmpty(input))
      {
        output = input;
        break;
      }
    }
    
    return output;
  }
  
  protected boolean matchesElement(String elementName, String localName, String qName)
	{
		String inputElementName = coalesce(localName, qName);
    // This runs on every match attempt, so an html, head or body element stops parsing at its
    // first start or end tag.
    detectHtmlResponse(inputElementName);
		return !StringUtil.isNullOrEmpty(inputElementName) ? elementName.equalsIgnoreCase(inputElementName) : false;
	}
  
  private static final String QNAME_HTML = "html";
  private static final String QNAME_HEAD = "head";
  private static final String QNAME_BODY = "body";
  protected void detectHtmlResponse(String elementName)
  {
    boolean isHtml = false;
    if(QNAME_HTML.equalsIgnoreCase(elementName)) {isHtml = true;}
    if(QNAME_HEAD.equalsIgnoreCase(elementName)) {isHtml = true;}
    if(QNAME_BODY.equalsIgnoreCase(elementName)) {isHtml = true;}
    if(isHtml) { 
      throw new ApplicationException("UNKNOWN");
      }
    
  }
  
  protected abstract boolean isCancelled();
}

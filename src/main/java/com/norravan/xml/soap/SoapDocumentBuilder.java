/*
 * Builds a SOAP 1.2 envelope as a DOM document and serializes it by hand. The constructor creates
 * the Envelope and Body elements, and the createElement overloads then grow the tree under any
 * parent, mostly with unqualified names. toString walks the tree from the root and writes elements
 * and escaped text and attributes. Each namespace URI is declared once per serialization, on the
 * first element in document order that uses it, which is tracked in a list that exists only during
 * that walk.
 */
package com.norravan.xml.soap;

import com.norravan.SoapXmlConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A SoapDocumentBuilder builds a DOM based on Soap.
 */
public class SoapDocumentBuilder {

  /**
   * Created once by the constructor; every element made by this builder belongs to it.
   */
  protected Document document;

  /**
   * Set inside newDocument as a side effect; subclasses append their content under it.
   */
  protected Element body;

  /**
   * URIs already declared in the current serialization; null whenever no toString call is running.
   */
  protected List<String> namespaces;

  public Document getDocument() {
    return document;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.getStringFromDocument(document);
  }

  // Escapes markup characters so text and attribute values cannot alter the XML structure.
  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    // Ampersands are replaced first so entities added by later replacements are not escaped again:
    // if it ran last, "<" would become "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;");
  }

  private String getStringFromAttributes(NamedNodeMap list) {
    StringBuffer buffer = new StringBuffer();
    for (int k = 0; k < list.getLength(); k++) {
      Node attrNode = list.item(k);
      buffer.append(" ");
      buffer.append(attrNode.getNodeName());
      buffer.append("=\"");
      // Values are escaped, but attribute names are written unchanged.
      buffer.append(escapeXml(attrNode.getNodeValue()));
      buffer.append("\"");
    }

    return buffer.toString();
  }

  private String getStringForNamespace(Node node) {
    StringBuffer buffer = new StringBuffer();

    // Skips URIs already declared earlier in this walk, so an element sharing an earlier element's
    // namespace gets no repeated xmlns.
    if (node.getNamespaceURI() != null && node.getNamespaceURI().length() > 0
        && !namespaces.contains(node.getNamespaceURI())) {
      buffer.append(" xmlns");
      if (node.getPrefix() != null && node.getPrefix().length() > 0) {
        buffer.append(":");
        buffer.append(node.getPrefix());
      }

      buffer.append("=\"");
      buffer.append(node.getNamespaceURI());
      // The trailing space yields output such as <p:Name attr="x" xmlns:p="uri" > before the
      // closing bracket.
      buffer.append("\" ");

      namespaces.add(node.getNamespaceURI());
    }

    return buffer.toString();
  }

  private String getStringFromNode(Node node) {
    StringBuffer buffer = new StringBuffer();

    // Only element and text nodes are written; comments, CDATA and other node types are dropped.
    // Every element gets an explicit end tag, so an empty one becomes <a></a>.
    if (Node.ELEMENT_NODE == node.getNodeType()) {
      buffer.append("<");
      buffer.append(node.getNodeName());
      buffer.append(this.getStringFromAttributes(node.getAttributes()));
      buffer.append(this.getStringForNamespace(node));
      buffer.append(">");

      NodeList children = node.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        buffer.append(this.getStringFromNode(child));
      }

      buffer.append("</");
      buffer.append(node.getNodeName());
      buffer.append(">");
    } else if (Node.TEXT_NODE == node.getNodeType()) {
      buffer.append(escapeXml(node.getNodeValue()));
    }

    return buffer.toString();
  }

  private String getStringFromDocument(Document document) {
    // A fresh list per call makes each toString declare its namespaces again rather than reuse an
    // earlier run.
    this.namespaces = new ArrayList<String>();

    String xml = getStringFromNode(document.getDocumentElement());

    this.namespaces.clear();
    this.namespaces = null;
    return xml;
  }

  public SoapDocumentBuilder() {
    super();

    try {
      this.document = newDocument();
    } catch (ParserConfigurationException e) {
      // The checked parser exception is rethrown unchecked, so construction fails outright.
      throw new RuntimeException(e);
    }
  }

  private Document newDocument() throws ParserConfigurationException {

    Element soap;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    DocumentBuilder builder = factory.newDocumentBuilder();

    // Assigns the field directly, and body is set below; the constructor then assigns the same
    // document again.
    document = builder.newDocument();

    soap =
        document.createElementNS("http://www.w3.org/2003/05/soap-envelope",
            SoapXmlConstants.SOAP_QNAME_ENVELOPE);
    body =
        document.createElementNS("http://www.w3.org/2003/05/soap-envelope",
            SoapXmlConstants.SOAP_QNAME_BODY);
    document.appendChild(soap);
    soap.appendChild(body);

    return document;
  }

  public Element createElement(Element parent, String name) {
    Element element = document.createElement(name);
    parent.appendChild(element);
    return element;
  }

  public Element createElement(Element parent, String name, boolean value) {
    Element element = document.createElement(name);
    parent.appendChild(element);
    // Booleans are written in upper case: true becomes "TRUE".
    element.setTextContent(Boolean.toString(value).toUpperCase());
    return element;
  }

  public Element createElement(Element parent, String namespace, String prefix,
      String name) {
    // A null or empty prefix gives an unprefixed name; prefix "p" with name "Method" gives
    // "p:Method". Parent is not used and the element is not appended.
    String realPrefix = (prefix != null && prefix.length() > 0) ? prefix + ":" : "";
    String qualifiedName = realPrefix + name;
    return document.createElementNS(namespace, qualifiedName);
  }

  public Element createElement(Element parent, String name, String value) {
    Element element = document.createElement(name);
    element.setTextContent(value);
    parent.appendChild(element);
    return element;
  }

  public Element createElement(Element parent, String name, Element child) {
    Element element = document.createElement(name);
    parent.appendChild(element);
    // DOM appendChild moves child here, removing it from any parent it already had.
    element.appendChild(child);
    return element;
  }

  public void createAttribute(Element parent, String name, String value) {
    // Replaces any existing value for the same attribute name.
    parent.setAttribute(name, value);
  }

}

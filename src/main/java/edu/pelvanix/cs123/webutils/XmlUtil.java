/*
 * Parses XML from a URI or a stream into a namespace-aware DOM, with every external entity read as
 * empty input. It can also install a namespace context on the one static XPath that all the select
 * methods share. Namespace detection is a side effect that persists. After getDocument runs with
 * detectNamespaces true, prefixed expressions in later select calls resolve against that
 * document's namespaces until another detecting call replaces them. The remaining helpers append
 * elements and text to an existing DOM and serialize a document to a stream with indentation.
 */
package edu.pelvanix.cs123.webutils;

import edu.pelvanix.cs123.namespaceresolver.UniversalNamespaceCache;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlUtil {
	/**
	 * Every select method evaluates through this one object, so a namespace context set by any
	 * getDocument call applies to every later query by every caller.
	 */
	public static XPath xpath = XPathFactory.newInstance().newXPath();

	/** Gets a dom document from the uri. Convenience method */
	public static Document getDocument(String uri) throws Exception {
		// Delegates without namespace detection, so the shared xpath keeps whatever context it
		// already had.
		return getDocument(uri, false, false);
	}

	/**
	 * Gets a dom document from the uri. If detectNamespaces is true, will
	 * detect all namespaces and plugs them into a namespaceresolver that can be
	 * used by XPath
	 */
	public static Document getDocument(String uri, boolean detectNamespaces,
			boolean topLevelOnly) throws Exception {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		// Namespace awareness gives each node its namespace URI, which the prefixes in the
		// installed namespace context map to.
		builderFactory.setNamespaceAware(true);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		// external entities are never loaded
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// An empty source stands in for each external DTD or entity, so nothing is fetched
				// and any entity content parses as empty.
				return new InputSource(new StringReader(""));
			}
		});

		Document document = builder.parse(uri);
		// Replaces the context on the static xpath for all callers; topLevelOnly is passed through
		// to the cache unchanged.
		if (detectNamespaces)
			xpath.setNamespaceContext(new UniversalNamespaceCache(document,
					topLevelOnly));

		return document;

	}

	
	
	
	/** Gets a dom document from the Input Stream. Convenience method */
	public static Document getDocument(InputStream in) throws Exception {
		// Delegates without namespace detection, so the shared xpath's context is left as it was.
		return getDocument(in, false, false);
	}

	/**
	 * Gets a dom document from the Input Stream. If detectNamespaces is true,
	 * will detect all namespaces and plugs them into a namespaceresolver that
	 * can be used by XPath
	 */
	public static Document getDocument(InputStream in,
			boolean detectNamespaces, boolean topLevelOnly) throws Exception {

		 // Namespace aware like the uri overload, so prefixed XPath expressions match.
		 DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		 builderFactory.setNamespaceAware(true);
		 DocumentBuilder builder = builderFactory.newDocumentBuilder();
		 // external entities are never loaded
		 builder.setEntityResolver(new EntityResolver() {
			 @Override
			 public InputSource resolveEntity(String publicId, String systemId) {
				 return new InputSource(new StringReader(""));
			 }
		 });
		 // The stream is parsed without a system id, so the entity resolver above also receives no
		 // base location for it.
		 Document document = builder.parse(in);
		 if (detectNamespaces)
		 xpath.setNamespaceContext(new
		 UniversalNamespaceCache(document,topLevelOnly));
		 return document;

	}

	
	/**
	 * Serializes the whole document with the identity transform and indentation; the stream is not
	 * closed here, so the caller still owns it.
	 */
	public static void writeToFile(Document doc, OutputStream out) throws Exception
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Sets four spaces per nesting level through the processor's extended property key.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(out);
		transformer.transform(source, result);		
	}

	/**
	 * Creates the element through the parent's owner document, so it can be appended to that
	 * parent; createElement gives it no namespace.
	 */
	public static Element addChild(Element parent, String childName) {
		Element child = parent.getOwnerDocument().createElement(childName);
		parent.appendChild(child);
		return child;

	}

	public static Element addChild(Element parent, String childName,
			String childValue) {
		Element child = parent.getOwnerDocument().createElement(childName);
		// The value is stored as one literal text node, so characters such as < are escaped when
		// the document is written out.
		Text childText = parent.getOwnerDocument().createTextNode(childValue);
		child.appendChild(childText);
		parent.appendChild(child);
		return child;
	}

	public static Node selectNode(Node parent, String xpathExpression)
			throws Exception {
		// NODE returns the first match in document order, or null when nothing matches.
		return (Node) xpath.evaluate(xpathExpression, parent,
				XPathConstants.NODE);
	}

	public static String selectNodeAsString(Node parent, String xpathExpression)
			throws Exception {
		Node node = (Node) xpath.evaluate(xpathExpression, parent,
				XPathConstants.NODE);
		// A missing node and an empty element both yield "", so callers cannot tell them apart.
		// getTextContent concatenates all descendant text.
		return node == null ? "" : node.getTextContent();
	}

	public static ArrayList<Node> selectNodes(Node parent,
			String xpathExpression) throws Exception {
		NodeList nodes = (NodeList) xpath.evaluate(xpathExpression, parent,
				XPathConstants.NODESET);
		// Guards against a null result; zero matches give an empty list.
		int length = nodes==null?0:nodes.getLength();
		// The list is presized to the match count and holds the live DOM nodes, in document order.
		ArrayList<Node> list = new ArrayList<Node>(length);
		for (int ndx = 0; ndx < length; ndx++)
			list.add(nodes.item(ndx));
		return list;
	}

	public static ArrayList<String> selectNodesAsStringList(Node parent,
			String xpathExpression) throws Exception {
		NodeList nodes = (NodeList) xpath.evaluate(xpathExpression, parent,
				XPathConstants.NODESET);
		int length = nodes==null?0:nodes.getLength();
		ArrayList<String> list = new ArrayList<String>(length);
		for (int ndx = 0; ndx < length; ndx++)
			list.add(nodes.item(ndx).getTextContent());
		return list;
	}

	public static String[] selectNodesAsStringArray(Node parent,
			String xpathExpression) throws Exception {
		NodeList nodes = (NodeList) xpath.evaluate(xpathExpression, parent,
				XPathConstants.NODESET);
		int length = nodes==null?0:nodes.getLength();
		// Same order as the matches; with no matches this returns a zero-length array rather than
		// null.
		String[] list = new String[length];
		for (int ndx = 0; ndx < length; ndx++)
			list[ndx] = nodes.item(ndx).getTextContent();
		return list;
	}

}

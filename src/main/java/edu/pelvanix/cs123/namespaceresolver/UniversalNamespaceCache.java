/*
 * Collects namespace declarations into one prefix-to-URI map by reading the xmlns attributes of
 * the document's root element, or, with topLevelOnly false, of every descendant element
 * depth-first. The three NamespaceContext lookups then read that map. Because put replaces, a
 * prefix declared on several elements keeps the URI of the last element visited, whatever its
 * scope.
 */
package edu.pelvanix.cs123.namespaceresolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A namespace context made of the xmlns declarations of a document, for XPath. The default
 * namespace answers both for the empty prefix and for the prefix DEFAULT, so that an XPath can
 * name elements that sit in it.
 */
public class UniversalNamespaceCache implements NamespaceContext {
	private static final String DEFAULT_NS = "DEFAULT";
	/**
	 * Keyed by prefix. The default namespace is stored twice, under the empty prefix and under
	 * DEFAULT, so a document that itself declares xmlns:DEFAULT ends with whichever of the two was
	 * read later.
	 */
	private final Map<String, String> prefixToUri = new HashMap<String, String>();

	/** Reads the root element's declarations only, or with topLevelOnly false those of every element. */
	public UniversalNamespaceCache(Document document, boolean topLevelOnly) {
		examineNode(document.getDocumentElement(), topLevelOnly);
	}

	private void examineNode(Node node, boolean topLevelOnly) {
		NamedNodeMap attributes = node.getAttributes();
		for (int ndx = 0; ndx < attributes.getLength(); ndx++) {
			Node attribute = attributes.item(ndx);
			String name = attribute.getNodeName();
			if (name.equals(XMLConstants.XMLNS_ATTRIBUTE)) {
				prefixToUri.put(XMLConstants.DEFAULT_NS_PREFIX, attribute.getNodeValue());
				prefixToUri.put(DEFAULT_NS, attribute.getNodeValue());
			} else if (name.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":")) {
				// 6 is the length of "xmlns:".
				prefixToUri.put(name.substring(6), attribute.getNodeValue());
			}
		}
		if (topLevelOnly)
			return;
		// Only element children recurse, since other node kinds carry no attribute map and
		// getAttributes gives null for them.
		NodeList children = node.getChildNodes();
		for (int ndx = 0; ndx < children.getLength(); ndx++)
			if (children.item(ndx).getNodeType() == Node.ELEMENT_NODE)
				examineNode(children.item(ndx), false);
	}

	@Override
	public String getNamespaceURI(String prefix) {
		String uri = prefixToUri.get(prefix);
		// An undeclared prefix gives NULL_NS_URI, never null.
		return uri == null ? XMLConstants.NULL_NS_URI : uri;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		Iterator<String> prefixes = getPrefixes(namespaceURI);
		// HashMap order is unspecified, so for the default namespace this may return either the
		// empty prefix or DEFAULT.
		return prefixes.hasNext() ? prefixes.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		List<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> entry : prefixToUri.entrySet())
			if (entry.getValue().equals(namespaceURI))
				prefixes.add(entry.getKey());
		return prefixes.iterator();
	}
}

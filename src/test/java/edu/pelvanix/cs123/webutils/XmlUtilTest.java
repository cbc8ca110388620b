/*
 * Tests XmlUtil end to end: parsing from a stream and from a file URI, single and list XPath
 * selections, prefixes found by the namespace cache, and building then serializing a document.
 */
package edu.pelvanix.cs123.webutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtilTest {
	private static final String CATALOG = "<catalog><game id='1'><title>Halo</title></game>"
			+ "<game id='2'><title>Myst</title></game></catalog>";
	/**
	 * The default and yt namespaces are declared on the root, but media only on a nested element,
	 * so the two namespace modes below give different results.
	 */
	private static final String FEED = "<feed xmlns='urn:atom' xmlns:yt='urn:yt'><entry><title>Halo</title>"
			+ "<yt:statistics viewCount='5'/><media:group xmlns:media='urn:media'><media:title>Clip</media:title>"
			+ "</media:group></entry></feed>";

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void parsesFromAStreamOrAUriAndSelects() throws Exception {
		Path file = Files.createTempFile("catalog", ".xml");
		Files.write(file, CATALOG.getBytes(StandardCharsets.UTF_8));
		// The same assertions run on both parse paths, so the two paths must yield equal
		// documents.
		for (Document doc : Arrays.asList(XmlUtil.getDocument(stream(CATALOG)), XmlUtil.getDocument(file.toUri().toString()))) {
			assertEquals("2", ((Element) XmlUtil.selectNode(doc, "//game[title='Myst']")).getAttribute("id"));
			assertNull(XmlUtil.selectNode(doc, "//score"));
			assertEquals("Halo", XmlUtil.selectNodeAsString(doc, "/catalog/game/title"));
			// A missing node gives null from selectNode but an empty string from
			// selectNodeAsString.
			assertEquals("", XmlUtil.selectNodeAsString(doc, "//score"));
			assertEquals(2, XmlUtil.selectNodes(doc, "//game").size());
			assertEquals(Arrays.asList("Halo", "Myst"), XmlUtil.selectNodesAsStringList(doc, "//title"));
			assertArrayEquals(new String[] {"1", "2"}, XmlUtil.selectNodesAsStringArray(doc, "//game/@id"));
		}
	}

	@Test
	public void detectedNamespacesServePrefixedQueries() throws Exception {
		Document topLevel = XmlUtil.getDocument(stream(FEED), true, true);
		// Elements in the default namespace need the DEFAULT prefix, since an unprefixed XPath 1.0
		// name matches only elements in no namespace.
		assertEquals("Halo", XmlUtil.selectNodeAsString(topLevel, "/DEFAULT:feed/DEFAULT:entry/DEFAULT:title"));
		assertEquals(1, XmlUtil.selectNodes(topLevel, "//yt:statistics").size());
		// Reading only the root's declarations leaves media unknown, so this XPath fails to
		// compile.
		assertThrows(XPathExpressionException.class, () -> XmlUtil.selectNode(topLevel, "//media:title"));

		Document whole = XmlUtil.getDocument(stream(FEED), true, false);
		assertEquals("Clip", XmlUtil.selectNodeAsString(whole, "//media:title"));
	}

	@Test
	public void addsChildrenAndWritesIndentedByFour() throws Exception {
		Document doc = XmlUtil.getDocument(stream("<catalog/>"));
		Element game = XmlUtil.addChild(doc.getDocumentElement(), "game");
		XmlUtil.addChild(game, "title", "Halo & Co");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlUtil.writeToFile(doc, out);
		// The XML declaration and carriage returns are stripped, so the check holds whatever
		// declaration and line separator the writer emits. The ampersand must come back escaped.
		assertEquals("<catalog>\n    <game>\n        <title>Halo &amp; Co</title>\n    </game>\n</catalog>",
				out.toString("UTF-8").replaceFirst("^<\\?xml[^>]*\\?>", "").replace("\r", "").trim());
	}
}

package utility;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLDataUtility {
	/**
	 * One entry per child element of the root, its name to its text:
	 * "&lt;connection&gt;&lt;jdbc_url&gt;u&lt;/jdbc_url&gt;&lt;/connection&gt;" gives {jdbc_url=u}.
	 * Text that is not XML, an empty string included, throws the parser's exception.
	 */
	public static Map<String, String> parseXMLDataToHashMap(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Map<String, String> map = new HashMap<String, String>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				map.put(child.getNodeName(), child.getTextContent());
			}
		}
		return map;
	}
}

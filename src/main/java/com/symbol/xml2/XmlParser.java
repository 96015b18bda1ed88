/*
 * Wraps a namespace-aware DOM of a provisioning document and answers the lookups made by the
 * service and ResultHelper: characteristics by type, parms by their characteristic's type, one
 * parm's value, and a rewrite of the whole document. Kinds are told apart only by local element
 * names through Helper. Characteristics and parms are matched by their type or name attribute, and
 * an absent attribute reads as an empty string. findCharacteristics hands out detached copies,
 * while toXml hands the writer nodes of this document itself.
 */
package com.symbol.xml2;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses a provisioning document. Characteristic elements become CharacteristicObjects, parm
 * elements XmlAttributes.
 */
public class XmlParser
{
    public static boolean debug = false;

    /**
     * Keeps no state; XmlAttribute reads its node through it.
     */
    final Helper helper = new Helper();
    private final Document document;

    /**
     * @throws IllegalArgumentException if the text is not a well-formed document
     */
    public XmlParser(String text)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Helper depends on getLocalName, which is null for elements parsed without namespace
            // awareness.
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        }
        catch (Exception ex)
        {
            // Configuration, input and syntax failures all end up here as one unchecked exception.
            throw new IllegalArgumentException("Not a well-formed document", ex);
        }
    }

    /** Every element, in document order. */
    private List<Node> elements()
    {
        // The list includes the document element itself.
        NodeList nodes = document.getElementsByTagName("*");
        List<Node> list = new ArrayList<Node>();
        for (int i = 0; i < nodes.getLength(); i++)
            list.add(nodes.item(i));
        return list;
    }

    /**
     * The characteristics of that type, in document order. Each is parsed from its own text, so its
     * parser holds that characteristic alone.
     */
    public CharacteristicObject[] findCharacteristics(String type)
    {
        List<CharacteristicObject> list = new ArrayList<CharacteristicObject>();
        for (Node n : elements())
        {
            // The root and untyped elements match only an empty type. Nested characteristics are
            // found at any depth, and an outer one's copy still contains the inner ones.
            if (!helper.isAttribute(n) && helper.nodeType(n).equals(type))
            {
                // Reparsing the node's text detaches the copy, so setParmValue through its parser
                // never reaches this document.
                XmlParser own = new XmlParser(ResultMessage.nodeString(n));
                list.add(new CharacteristicObject(own, own.document.getDocumentElement()));
            }
        }
        return list.toArray(new CharacteristicObject[0]);
    }

    /** The parms, queries left out, of the characteristics of that type, in document order. */
    public XmlAttribute[] getParms(String type)
    {
        List<XmlAttribute> list = new ArrayList<XmlAttribute>();
        for (Node n : elements())
        {
            // parm and parm-error count but parm-query does not; the parent's type must match
            // exactly, case included.
            if (helper.isAttribute(n) && !helper.isElement(n) && helper.nodeType(n.getParentNode()).equals(type))
                list.add(new XmlAttribute(this, n));
        }
        return list.toArray(new XmlAttribute[0]);
    }

    /** The value of the first parm of that name, ignoring case, in a characteristic of that type. */
    public String getParmValue(String type, String name)
    {
        for (XmlAttribute parm : getParms(type))
        {
            // Only the name ignores case: UsbUMSAccessDeviceStorageUsage finds a parm named
            // usbumsaccessdevicestorageusage. A match without a value attribute also gives null.
            if (parm.getType().equalsIgnoreCase(name))
                return parm.getValue();
        }
        return null;
    }

    /** Gives every parm or parm-query of that name in a characteristic of that type the value. */
    void setParmValue(String type, String name, String value)
    {
        for (Node n : elements())
        {
            // Unlike getParmValue, both names match case-sensitively and parm-queries are
            // included, so a query can be given its answer before writing.
            if (helper.isAttribute(n) && helper.nodeType(n).equals(name) && helper.nodeType(n.getParentNode()).equals(type))
                ((Element) n).setAttribute("value", value);
        }
    }

    /** The document, each characteristic under the root written by writer. */
    public String toXml(Function<CharacteristicObject, String> writer)
    {
        StringBuilder builder = new StringBuilder(ResultMessage.prefix());
        // Only direct children of the root are visited, and text and parm children are skipped;
        // the output root is always wap-provisioningdoc, without the input root's attributes.
        for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (helper.isElementNode(n) && !helper.isAttribute(n))
                builder.append(writer.apply(new CharacteristicObject(this, n)));
        }
        return builder.append(ResultMessage.suffix()).toString();
    }

    /**
     * What CharacteristicObject and XmlAttribute ask of a node. The element's name tells its kind:
     * parm, parm-query and parm-error are attributes, the -query elements are elements, a
     * characteristic-error is attr-desc and a parm-error node-desc.
     */
    static class Helper
    {
        boolean isElementNode(Node n)
        {
            return n.getNodeType() == Node.ELEMENT_NODE;
        }

        boolean isAttribute(Node n)
        {
            // The element check comes first because getLocalName is null on text nodes.
            return isElementNode(n) && n.getLocalName().startsWith("parm");
        }

        boolean isElement(Node n)
        {
            // Also true for characteristic-query, not only for parm-query.
            return n.getLocalName().endsWith("-query");
        }

        boolean isAttrDesc(Node n)
        {
            return n.getLocalName().equals("characteristic-error");
        }

        boolean isNodeDesc(Node n)
        {
            return n.getLocalName().equals("parm-error");
        }

        /** A parm's name or a characteristic's type. */
        String nodeType(Node n)
        {
            return ((Element) n).getAttribute(isAttribute(n) ? "name" : "type");
        }

        String format(Node n)
        {
            return attribute(n, "format");
        }

        /** The named attribute's value, null where there is none. */
        String attribute(Node n, String name)
        {
            Element element = (Element) n;
            return element.hasAttribute(name) ? element.getAttribute(name) : null;
        }

        String namespace(Node n)
        {
            return n.getNamespaceURI();
        }

        Node firstChild(Node n)
        {
            return n.getFirstChild();
        }

        Node nextSibling(Node n)
        {
            return n.getNextSibling();
        }
    }
}

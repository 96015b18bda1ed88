/*
 * Carries response text as an unchanging string and supplies the static writers that xml2 and the
 * handlers use to build it. Every tag goes through tag(), which drops null attributes and escapes
 * values. The open and close writers pair up: openTag with closeTag for characteristic, elementTag
 * with closeElementTag for characteristic-query, and attributeTag or nodeTag with
 * closeAttributeTag or closeNodeTag for characteristic-error. nodeString turns a DOM node back
 * into text that XmlParser can parse again.
 */
package com.symbol.xml2;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * A provisioning document's text, and the writers of its tags. A characteristic is written as
 * characteristic, its query as characteristic-query and its error as characteristic-error.
 */
public class ResultMessage
{
    private final String text;

    public ResultMessage(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }

    public static String prefix()
    {
        return "<wap-provisioningdoc>";
    }

    public static String suffix()
    {
        return "</wap-provisioningdoc>";
    }

    /**
     * Writes an element's tag, ending with end (">" or "/>"). Attributes come as name and value
     * pairs; one whose value is null is left out.
     */
    static String tag(String element, String end, String... attributes)
    {
        StringBuilder builder = new StringBuilder("<").append(element);
        // Attributes are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last name. Example: tag("parm", "/>", "name", "A", "value", null) gives <parm
        // name="A"/>.
        for (int i = 0; i < attributes.length; i += 2)
        {
            if (attributes[i + 1] != null)
                builder.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        }
        return builder.append(end).toString();
    }

    private static String escape(String value)
    {
        // & is replaced first so the & of entities added after it is not escaped again; a"b
        // becomes a&quot;b. Element and attribute names are not escaped.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String openTag(String type)
    {
        return openTag(type, null);
    }

    public static String openTag(String type, String namespace)
    {
        // A null namespace drops xmlns, so openTag("UsbMgr") gives <characteristic type="UsbMgr">.
        return tag("characteristic", ">", "type", type, "xmlns", namespace);
    }

    public static String closeTag()
    {
        return "</characteristic>";
    }

    public static String elementTag(String type)
    {
        return formatElementTag(type, null);
    }

    public static String formatElementTag(String type, String format)
    {
        return tag("characteristic-query", ">", "type", type, "format", format);
    }

    public static String selfClosingTag(String type)
    {
        return formatSelfClosingTag(type, null);
    }

    public static String formatSelfClosingTag(String type, String format)
    {
        return tag("characteristic-query", "/>", "type", type, "format", format);
    }

    public static String closeElementTag()
    {
        return "</characteristic-query>";
    }

    public static String attributeTag(String type, String namespace, String desc)
    {
        return tag("characteristic-error", ">", "type", type, "xmlns", namespace, "desc", desc);
    }

    public static String closeAttributeTag()
    {
        return "</characteristic-error>";
    }

    public static String nodeTag(String type, String desc)
    {
        return attributeTag(type, null, desc);
    }

    public static String selfClosingNodeTag(String type, String desc)
    {
        // Unlike nodeTag, this tag closes itself, so no closeNodeTag follows it.
        return tag("characteristic-error", "/>", "type", type, "desc", desc);
    }

    public static String closeNodeTag()
    {
        return closeAttributeTag();
    }

    /** One parm; a null value is left out. */
    public static String formatParm(String name, String value)
    {
        return tag("parm", "/>", "name", name, "value", value);
    }

    /** The node's XML text; an element with no content ends its first tag with "/>". */
    public static String nodeString(Node n)
    {
        try
        {
            StringWriter writer = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration is left out so the text can sit inside a larger document, where a
            // second declaration would not be well-formed.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(n), new StreamResult(writer));
            return writer.toString();
        }
        catch (TransformerException ex)
        {
            // The checked transformer failure is wrapped in an unchecked exception, so callers
            // declare nothing.
            throw new IllegalStateException(ex);
        }
    }
}

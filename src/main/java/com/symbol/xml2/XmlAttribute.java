/*
 * Snapshots one parm-type element at construction, reading its name, value, desc, parent's type
 * and kind through XmlParser.Helper, and later writes it back as text. Only value and index change
 * afterwards. The DOM node is not kept, so setValue alters the written output but not the parsed
 * document.
 */
package com.symbol.xml2;

import org.w3c.dom.Node;

/**
 * A parm, parm-query or parm-error element of a characteristic. Its type is the parm's name.
 */
public class XmlAttribute
{
    final String type;
    private String value;
    private final String desc;
    private final String parentType;
    private final boolean isElement;
    private final boolean isAttrDesc;
    private final boolean isNodeDesc;
    /**
     * Defaults to 0; toString prints it.
     */
    int index;

    public XmlAttribute(XmlParser parser, Node n)
    {
        type = parser.helper.nodeType(n);
        value = parser.helper.attribute(n, "value");
        desc = parser.helper.attribute(n, "desc");
        // Helper.nodeType casts the parent to Element, so a parm sitting directly under the
        // document node would throw ClassCastException.
        parentType = parser.helper.nodeType(n.getParentNode());
        isElement = parser.helper.isElement(n);
        isAttrDesc = parser.helper.isAttrDesc(n);
        isNodeDesc = parser.helper.isNodeDesc(n);
    }

    public String getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /** True for a parm-query. */
    public boolean isElement()
    {
        return isElement;
    }

    public boolean isAttrDesc()
    {
        return isAttrDesc;
    }

    public boolean isNodeDesc()
    {
        return isNodeDesc;
    }

    /** A parm-query that has no value stays a parm-query; anything else is written as a parm. */
    public String toXml()
    {
        // A query that has been given a value, as setParmValue does, is written as a parm:
        // parm-query UsbADBUsage with value 1 becomes <parm name="UsbADBUsage" value="1"/>.
        if (isElement && value == null)
            return ResultMessage.tag("parm-query", "/>", "name", type);
        return ResultMessage.formatParm(type, value);
    }

    /**
     * The parm named inputType within a characteristic of type previousTagName is written as a
     * parm-error whose desc is input; any other as toXml().
     */
    public String toXml(String previousTagName, String inputType, String input)
    {
        // A missing type attribute reads as an empty string, so parentType is never null; a null
        // inputType or previousTagName never matches.
        if (type.equals(inputType) && parentType.equals(previousTagName))
            return parmError(input);
        return toXml();
    }

    /** The parser never marks a parm attr-desc; it is written as a parm-error, like node-desc. */
    public String toAttrDescXml()
    {
        return toNodeDescXml();
    }

    public String toNodeDescXml()
    {
        return parmError(desc);
    }

    private String parmError(String description)
    {
        // A null value or description drops that attribute from the tag.
        return ResultMessage.tag("parm-error", "/>", "name", type, "value", value, "desc", description);
    }

    @Override
    public String toString()
    {
        return "Attr: Type=" + type + "; Value=" + value + "; Index=" + index;
    }
}

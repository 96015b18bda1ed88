/*
 * Builds a tree from a DOM element and writes it back out as tagged text through ResultMessage
 * helpers. The constructor reads the element's kind flags, format, namespace and self-closing form
 * through parser.helper, then walks its child nodes, turning attribute nodes into XmlAttribute
 * members and element nodes into nested CharacteristicObject members. addAttribute and addChild
 * stamp each member with one shared running index, so the serialize variants can rebuild document
 * order by visiting indexes 0 to memberCount()-1. Each serialize variant picks an opening tag from
 * the flags, writes the members in that order by recursion, then picks a matching closing tag. The
 * variants differ in how previousTagName and the caller's input change those choices, and
 * serializeReplacing also rewrites matching attribute values in place.
 */
package com.symbol.xml2;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * The constructor fills the state, and addChild, addAttribute, setIndex, setNamespace and
 * serializeReplacing can change it later.
 */
public class CharacteristicObject
{
    /**
     * Passed to every nested object and attribute built from this node; its helper does all the
     * DOM inspection.
     */
    final XmlParser   parser;
    private String    type;
    private String    desc;
    /**
     * When null, every serializer picks the unformatted element tags; the constructor overwrites
     * the empty default with the helper's value.
     */
    private String    format;
    /**
     * True when the element's text ends its start tag with '/>'; the serializers use it to pick
     * the self-closing tag forms and to skip closing tags.
     */
    private boolean   selfClosing;
    /**
     * These flags come from the helper, and together they decide which opening and closing tag
     * each serializer writes.
     */
    private boolean   isAttrDesc;
    private boolean   isNodeDesc;
    private boolean   isElement;
    private String    namespace;
    /**
     * Position of this node among its parent's attributes and children combined, set by the
     * parent's addChild; 0 for a root.
     */
    private int       index;
    private int       level;
    /**
     * Nested element nodes in document order, as a raw list of CharacteristicObject; it stays null
     * when the node is not an element node or the constructor throws before the lists are made.
     */
    private ArrayList children;
    
    public boolean isElement()
    {
        try
        {   
            return isElement;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Attribute nodes as XmlAttribute, in a raw list; their indexes interleave with the
     * children's, so their relative order is kept.
     */
    private ArrayList attributes;
    
    public String getNamespace()
    {
        try
        {   
            return namespace;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    public String getType()
    {
        try
        {
            return type;
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
    /**
     * Only an element node gets a type, flags and members. For any other node, or if a step
     * throws, the defaults above stay and the exception is swallowed after an optional debug log.
     */
    public CharacteristicObject(XmlParser parser, Node n)
    {
        this.parser = parser;
        
        desc = "";
        format = "";
        selfClosing = false;
        namespace = "";
        index = 0;
        level = 0;
        try
        {
            if (parser.helper.isElementNode(n))
            {
                type = parser.helper.nodeType(n);
                isAttrDesc = parser.helper.isAttrDesc(n);
                isNodeDesc = parser.helper.isNodeDesc(n);
                // desc stays the empty string for nodes that are neither attr-desc nor node-desc,
                // so only those two kinds carry a description.
                if (isAttrDesc || isNodeDesc)
                {
                    // desc is null when there is no desc attribute, and the tag is then written
                    // without one.
                    desc = parser.helper.attribute(n, "desc");
                }
                isElement = parser.helper.isElement(n); 
                format = parser.helper.format(n);
                namespace = parser.helper.namespace(n);
                // The node's text is used only to detect the self-closing form below. If it has no
                // '>', indexOf gives -1, charAt throws, and the catch leaves the member lists
                // null. Example: "<a b='1'/>" has '/' right before its first '>', so selfClosing
                // is true.
                String nodeString = ResultMessage.nodeString(n);
                if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: nodeString: " + nodeString);
                // A tag like <x ... /> has a '/' right before its first '>'
                if (nodeString.charAt(nodeString.indexOf(">") - 1) == '/')
                    selfClosing = true;
                else
                    selfClosing = false;
                if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: endTag: " + selfClosing);
                // The lists are created before the walk so that addAttribute and addChild can
                // compute indexes from their sizes.
                children = new ArrayList();
                attributes = new ArrayList();
                // Child nodes are visited in DOM order, so the shared index numbers follow the
                // order in which attributes and elements appear; nodes that are neither are
                // skipped.
                Node c = parser.helper.firstChild(n);
                while (c != null)
                {   
                    if (parser.helper.isAttribute(c))
                    	addAttribute(new XmlAttribute(parser, c));
                    else if (parser.helper.isElementNode(c))
                    	addChild(new CharacteristicObject(parser, c));
                    
                    c = parser.helper.nextSibling(c);
                }
            }
        } 
        catch (Exception ex) 
        {
            if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: Exception: " + ex);
            ex.getMessage();
        }
    }
    
    /**
     * Writes this subtree, except that a node whose type equals previousTagName is replaced by the
     * text of m with its ResultMessage prefix and suffix stripped, so a prepared message can be
     * spliced in at that tag. Returns null if any step throws.
     */
    public String serialize(String previousTagName, ResultMessage m)
    {
        try 
        {
            StringBuilder builder = new StringBuilder();
            // The opening is chosen by testing, in order: attr-desc only, element only
            // (self-closing or not), node-desc only, then openTag for any other node that is not
            // node-desc. A node-desc node with another flag set and a type different from
            // previousTagName gets no opening, but its members are still written.
            if (isAttrDesc && !isElement && !isNodeDesc && !type.equals(previousTagName))
                builder.append(ResultMessage.attributeTag(type, namespace, desc));
            else if (isElement && !isAttrDesc && !isNodeDesc && !type.equals(previousTagName) && selfClosing)
            {
                // A null format selects the plain tag; any other value, including an empty one,
                // selects the formatted tag.
                if (format == null)
                    builder.append(ResultMessage.selfClosingTag(type));
                else
                    builder.append(ResultMessage.formatSelfClosingTag(type, format));
                // Self-closing elements return here, so their members and closing tag are never
                // written.
                return builder.toString();
            }
            else if (isElement && !isAttrDesc && !isNodeDesc && !type.equals(previousTagName) && !selfClosing)
            {
                if (format == null)
                    builder.append(ResultMessage.elementTag(type));
                else
                    builder.append(ResultMessage.formatElementTag(type, format));
            }
            else if (!isElement && !isAttrDesc && isNodeDesc && !type.equals(previousTagName))
            {
                if (selfClosing)
                    builder.append(ResultMessage.selfClosingNodeTag(type, desc));
                else
                    builder.append(ResultMessage.nodeTag(type, desc));
            }
            else if (!type.equals(previousTagName) && !isNodeDesc)
            {
                // The constructor's default is the empty string, which takes the two-argument
                // form; null comes only from the helper or from setNamespace.
                if (namespace == null)
                    builder.append(ResultMessage.openTag(type));
                else
                    builder.append(ResultMessage.openTag(type, namespace));
            }
            else
            	if (type.equals(previousTagName))
            		return builder.append(m.toString().replace(ResultMessage.prefix(), "").replace(ResultMessage.suffix(), "")).toString();
            
            // Attributes and children share one index sequence; emit them in that order
            int memberCount = memberCount();
            // Each index from 0 to memberCount()-1 is looked up first among the attributes and
            // then among the children. An attribute wins if both share an index, and a member
            // whose index is outside that range is skipped. Example: attribute, child, attribute
            // get indexes 0, 1, 2 and are written in that order.
            for (int i=0; i<memberCount; i++)
            {
                boolean found = false;
                for (int j=0; j<attributes.size(); j++)
                {
                    if (((XmlAttribute)attributes.get(j)).index == i)
                    {
                    	// Plain attributes use toXml. node-desc is checked before attr-desc, so an
                    	// attribute with both flags is written by toNodeDescXml.
                    	if(!((XmlAttribute)attributes.get(j)).isAttrDesc() && !((XmlAttribute)attributes.get(j)).isNodeDesc())
                    		builder.append(((XmlAttribute)attributes.get(j)).toXml());
                    	else
	                    	if (((XmlAttribute)attributes.get(j)).isNodeDesc())
	                    		builder.append(((XmlAttribute)attributes.get(j)).toNodeDescXml());
	                    	else
	                    		builder.append(((XmlAttribute)attributes.get(j)).toAttrDescXml());
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    for (int j=0; j<children.size(); j++)
                    {
                        // Children recurse with the same previousTagName and m, so the splice can
                        // happen at any depth.
                        if (((CharacteristicObject)children.get(j)).index == i)
                        {
                            builder.append(((CharacteristicObject)children.get(j)).serialize(previousTagName, m));
                            break;
                        }
                    }
                }
            }
            // Every node reaching here has a type different from previousTagName, since the equal
            // case returned above. Self-closing nodes get no closing tag, and a node-desc node
            // with another flag set gets closeNodeTag.
            if (!type.equals(previousTagName) && isAttrDesc && !isElement && !isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeAttributeTag());
            else if (!type.equals(previousTagName) && isElement && !isAttrDesc && !isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeElementTag());
            else if (!type.equals(previousTagName) && !isNodeDesc && !selfClosing )
                builder.append(ResultMessage.closeTag());
            else if (!type.equals(previousTagName) && isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeNodeTag());
            
            return builder.toString();
        } 
        catch (Exception ex) 
        {
        }
        return null;
        
    }
    
    /**
     * Writes this subtree with input standing in for the description of any node whose type equals
     * previousTagName: a non-element gets an attribute tag carrying input, and an element gets a
     * node tag carrying input. Other nodes are written by their flags; returns null if any step
     * throws.
     */
    public String serialize(String previousTagName, String input)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            // Set only when the generic openTag branch is taken, so a self-closing node opened
            // that way still gets closeTag at the end.
            boolean bFormCharOpen = false;
            // The previousTagName tests come before the flag tests, so a matching node is written
            // with input even when it is attr-desc or node-desc.
            if (type.equals(previousTagName) && !isElement)
                builder.append(ResultMessage.attributeTag(type, namespace, input));
            else if (isAttrDesc && !isElement && !isNodeDesc)
                builder.append(ResultMessage.attributeTag(type, namespace, desc));
            else if (type.equals(previousTagName) && isElement)
            {
                // A matching self-closing element keeps the self-closing node form; the closing
                // step below then adds nothing, because bFormCharOpen is false.
                if (selfClosing)
                    builder.append(ResultMessage.selfClosingNodeTag(type, input));
                else
                    builder.append(ResultMessage.nodeTag(type, input));
            }
            else if (!isAttrDesc && !isElement && isNodeDesc)
            {
                if (selfClosing)
                    builder.append(ResultMessage.selfClosingNodeTag(type, desc));
                else
                    builder.append(ResultMessage.nodeTag(type, desc));
            }
            else if (isElement && !isAttrDesc && !isNodeDesc && selfClosing)
            {
                if (format == null)
                    builder.append(ResultMessage.selfClosingTag(type));
                else
                    builder.append(ResultMessage.formatSelfClosingTag(type, format));
                return builder.toString();
            }
            else if (isElement && !isAttrDesc && !isNodeDesc && !selfClosing)
            {
                if (format == null)
                    builder.append(ResultMessage.elementTag(type));
                else
                    builder.append(ResultMessage.formatElementTag(type, format));
            }
            else
            {
                if (namespace == null)
                    builder.append(ResultMessage.openTag(type));
                else
                    builder.append(ResultMessage.openTag(type, namespace));
                bFormCharOpen = true;
                if (XmlParser.debug) Log.d("XmlParser", "ToXML: bFormCharOpen="+bFormCharOpen);
            }
            
            // Same index walk as the other overload; here children recurse with this
            // previousTagName and input.
            int memberCount = memberCount();
            for (int i=0; i<memberCount; i++)
            {
                boolean found = false;
                for (int j=0; j<attributes.size(); j++)
                {
                    if (((XmlAttribute)attributes.get(j)).index == i)
                    {
                    	if(!((XmlAttribute)attributes.get(j)).isAttrDesc() && !((XmlAttribute)attributes.get(j)).isNodeDesc())
                    		builder.append(((XmlAttribute)attributes.get(j)).toXml());
                    	else
	                    	if (((XmlAttribute)attributes.get(j)).isNodeDesc())
	                    		builder.append(((XmlAttribute)attributes.get(j)).toNodeDescXml());
	                    	else
	                    		builder.append(((XmlAttribute)attributes.get(j)).toAttrDescXml());
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    for (int j=0; j<children.size(); j++)
                    {
                        if (((CharacteristicObject)children.get(j)).index == i)
                        {
                            builder.append(((CharacteristicObject)children.get(j)).serialize(previousTagName, input));
                            break;
                        }
                    }
                }
            }
            if (XmlParser.debug) Log.d("XmlParser", "ToXML: append formCharClose: builder.toString()=" + builder.toString());
            // A matching or attr-desc non-element that is not node-desc gets closeAttributeTag
            // even when self-closing. Example: a non-self-closing element whose type matches
            // previousTagName fails the first test because isElement is true, and gets
            // closeNodeTag from the second.
            if ((type.equals(previousTagName) || isAttrDesc) && !isElement && !isNodeDesc)
                builder.append(ResultMessage.closeAttributeTag());
            else if ((type.equals(previousTagName) || isNodeDesc) && !isAttrDesc && !selfClosing)
                builder.append(ResultMessage.closeNodeTag());
            else if (isElement && !isAttrDesc && !selfClosing && !isNodeDesc)
                builder.append(ResultMessage.closeElementTag());
            else
            {
            	// In the remaining cases closeTag is added unless the node is self-closing; a
            	// self-closing node is closed only when it was opened by openTag.
            	if(!selfClosing)
            		builder.append(ResultMessage.closeTag());
            	else
            		if(bFormCharOpen && selfClosing)
            		{
            			builder.append(ResultMessage.closeTag());
                 	    if (XmlParser.debug) Log.d("XmlParser", "ToXML: append formCharClose: bFormCharOpen="+bFormCharOpen);
            		}
            }
            
            return builder.toString();
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
    /**
     * Writes this subtree, passing previousTagName, inputType and input down to each plain
     * attribute's toXml, so any value substitution happens in XmlAttribute. Here previousTagName
     * does not change which tags are chosen. Returns null if any step throws.
     */
    public String serialize(String previousTagName, String inputType, String input)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            if (isAttrDesc && !isElement && !isNodeDesc)
                builder.append(ResultMessage.attributeTag(type, namespace, desc));
            else if (!isAttrDesc && !isElement && isNodeDesc)
            {
                if (selfClosing)
                    builder.append(ResultMessage.selfClosingNodeTag(type, desc));
                else
                    builder.append(ResultMessage.nodeTag(type, desc));
            }
            else if (isElement && !isAttrDesc && !isNodeDesc && selfClosing)
            {
                if (format == null)
                    builder.append(ResultMessage.selfClosingTag(type));
                else
                    builder.append(ResultMessage.formatSelfClosingTag(type, format));
                return builder.toString();
            }
            else if (isElement && !isAttrDesc && !isNodeDesc && !selfClosing)
            {
                if (format == null)
                    builder.append(ResultMessage.elementTag(type));
                else
                    builder.append(ResultMessage.formatElementTag(type, format));
            }
            else
            {
                // A node-desc node with another flag set writes no opening tag here, but its
                // members are still written.
                if (!isNodeDesc)
                {
                    if (namespace == null)
                        builder.append(ResultMessage.openTag(type));
                    else
                        builder.append(ResultMessage.openTag(type, namespace));
                }
            }
            
            int memberCount = memberCount();
            for (int i=0; i<memberCount; i++)
            {
                boolean found = false;
                for (int j=0; j<attributes.size(); j++)
                {
                    if (((XmlAttribute)attributes.get(j)).index == i)
                    {
                    	// Only plain attributes receive the three arguments; attr-desc and
                    	// node-desc attributes are written unchanged.
                    	if(!((XmlAttribute)attributes.get(j)).isAttrDesc() && !((XmlAttribute)attributes.get(j)).isNodeDesc())
                    		builder.append(((XmlAttribute)attributes.get(j)).toXml(previousTagName, inputType, input));
                    	else
	                    	if (((XmlAttribute)attributes.get(j)).isNodeDesc())
	                    		builder.append(((XmlAttribute)attributes.get(j)).toNodeDescXml());
	                    	else
	                    		builder.append(((XmlAttribute)attributes.get(j)).toAttrDescXml());
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    for (int j=0; j<children.size(); j++)
                    {
                        if (((CharacteristicObject)children.get(j)).index == i)
                        {
                            builder.append(((CharacteristicObject)children.get(j)).serialize(previousTagName, inputType, input));
                            break;
                        }
                    }
                }
            }
            // Only non-self-closing nodes with exactly one flag set, or with none, get a closing
            // tag; a node with more than one flag set gets none.
            if (isAttrDesc && !isElement && !isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeAttributeTag());
            else if (isElement && !isAttrDesc && !isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeElementTag());
            else if (!isElement && !isAttrDesc && !isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeTag());
            else if (!isElement && !isAttrDesc && isNodeDesc && !selfClosing)
                builder.append(ResultMessage.closeNodeTag());
            
            return builder.toString();
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
    /**
     * Writes this subtree after setting the value of every attribute the walk visits whose type
     * matches replaceType, ignoring case. The new value is stored in the XmlAttribute, so later
     * serializations see it. Unlike the other serializers this method has no try, so exceptions
     * reach the caller.
     */
    public String serializeReplacing(String replaceType, String replaceInput)
    {
        StringBuilder builder = new StringBuilder();
        // A self-closing element that is not attr-desc is written as it is, without members.
        if (isAttrDesc && !isElement)
            builder.append(ResultMessage.attributeTag(type, namespace, desc));
        else if (isElement && !isAttrDesc && selfClosing)
        {
            if (format == null)
                builder.append(ResultMessage.selfClosingTag(type));
            else
                builder.append(ResultMessage.formatSelfClosingTag(type, format));
            return builder.toString();
        }
        else if (isElement && !isAttrDesc)
        {
            if (format == null)
                builder.append(ResultMessage.elementTag(type));
            else
                builder.append(ResultMessage.formatElementTag(type, format));
        }
        else
        {
            // Reached by node-desc nodes and by nodes with both isAttrDesc and isElement set,
            // which all open with openTag.
            if (namespace == null)
                builder.append(ResultMessage.openTag(type));
            else
                builder.append(ResultMessage.openTag(type, namespace));
        }
        
        int memberCount = memberCount();
        for (int i=0; i<memberCount; i++)
        {
            boolean found = false;
            for (int j=0; j<attributes.size(); j++)
            {
                if (((XmlAttribute)attributes.get(j)).index == i)
                {
                    // The value is set before the attribute is written, so the output already
                    // carries replaceInput. Example: replaceType "Name" matches an attribute of
                    // type "name".
                    if (((XmlAttribute)attributes.get(j)).type.equalsIgnoreCase(replaceType))
                        ((XmlAttribute)attributes.get(j)).setValue(replaceInput);
                    if(!((XmlAttribute)attributes.get(j)).isAttrDesc() && !((XmlAttribute)attributes.get(j)).isNodeDesc())
                    	builder.append(((XmlAttribute)attributes.get(j)).toXml());
                    else
                    	if (((XmlAttribute)attributes.get(j)).isNodeDesc())
                    		builder.append(((XmlAttribute)attributes.get(j)).toNodeDescXml());
                    	else
                    		builder.append(((XmlAttribute)attributes.get(j)).toAttrDescXml());
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                for (int j=0; j<children.size(); j++)
                {
                    if (((CharacteristicObject)children.get(j)).index == i)
                    {
                        // Children recurse with the same pair, so the replacement reaches nested
                        // attributes; members of self-closing elements are not visited.
                        builder.append(((CharacteristicObject)children.get(j)).serializeReplacing(replaceType, replaceInput));
                        break;
                    }
                }
            }
        }
        // Attr-desc nodes close with closeAttributeTag, elements with closeElementTag, every other
        // node with closeTag.
        if (isAttrDesc)
            builder.append(ResultMessage.closeAttributeTag());
        else if (isElement)
            builder.append(ResultMessage.closeElementTag());
        else
            builder.append(ResultMessage.closeTag());
        
        return builder.toString();
    }
    
    /**
     * Returns one string per direct child, in list order, each wrapped in the ResultMessage prefix
     * and suffix; attributes are not included. Each child goes through the two-argument serialize
     * with inputType as its input, and a null result appears as the text "null", since
     * StringBuilder appends null that way. Returns null when the children list was never created.
     */
    public String[] serializeChildren(String tagName, String inputType)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            ArrayList list = new ArrayList();
            for (int i=0; i<children.size(); i++)
            {
                builder.append(ResultMessage.prefix());
                builder.append(((CharacteristicObject)children.get(i)).serialize(tagName, inputType));
                builder.append(ResultMessage.suffix());
                list.add(builder.toString());
                // Clearing the builder keeps each entry to a single child.
                builder.setLength(0);
            }
            // The array keeps list order; an empty children list gives an empty array.
            return (String[])list.toArray(new String[list.size()]);
        }
        catch (Exception ex)
        {
        }
        return null;
        
    }
    
    public void setIndex(int index)
    {
        try
        {
            this.index = index;
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Count of the members added so far. addChild and addAttribute use it as the next index, and
     * the serializers use it as the bound of their index walk.
     */
    private int memberCount()
    {
        return attributes.size() + children.size();
    }
    
    /**
     * The index is set before the add, so a node's first member gets 0 and each later member gets
     * the previous count. A null child throws inside the try, and nothing is added.
     */
    public void addChild(CharacteristicObject child)
    {
        try
        {
            child.setIndex(memberCount());
            children.add(child);
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }
    
    /**
     * Shares the index sequence with addChild; a null attribute is dropped in the same way.
     */
    public void addAttribute(XmlAttribute attrib)
    {
        try
        {
            attrib.setIndex(memberCount());
            attributes.add(attrib);
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }
    
    /**
     * Replaces the namespace read from the node; a null value makes the serializers use the
     * one-argument openTag.
     */
    public void setNamespace(String namespace)
    {
        try
        {
            this.namespace = namespace;
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Lists the types of attributes whose isElement() is true, in list order; returns null when
     * the attribute list was never created.
     */
    public String[] getAttributeNames()
    {
        try
        {
            ArrayList list = new ArrayList();
            for (int i=0; i<attributes.size(); i++)
            {
                if (((XmlAttribute)attributes.get(i)).isElement())
                    list.add(((XmlAttribute)attributes.get(i)).type);
            }
            return (String[])list.toArray(new String[list.size()]);
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
    /**
     * Lists the types of children whose isElement() is true, in list order, or returns null when
     * there is no children list.
     */
    public String[] getChildNames()
    {
        try
        {
            ArrayList list = new ArrayList();
            for (int i=0; i<children.size(); i++)
            {
                if(((CharacteristicObject)children.get(i)).isElement())
                	list.add(((CharacteristicObject)children.get(i)).getType());
            }
            return (String[])list.toArray(new String[list.size()]);
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
    /**
     * Debug text: a header, then each attribute on its own line after the prefix, then each
     * child's full text appended after the same prefix with no separator, so nested headers run
     * together on one line.
     */
    @Override
    public String toString()
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            String prefix = "Char: Type=" + type;
            builder.append(prefix + "\n\n");
            for (int i=0; i<attributes.size(); i++)
            {
                builder.append(prefix + "; " + ((XmlAttribute)attributes.get(i)).toString());
                builder.append("\n");
                builder.append("\n");
            }
            for(int i=0; i<children.size(); i++)
            	builder.append(prefix + "; " + ((CharacteristicObject)children.get(i)).toString());
            return builder.toString();
        }
        catch (Exception ex)
        {
        }
        return null;
    }
    
}

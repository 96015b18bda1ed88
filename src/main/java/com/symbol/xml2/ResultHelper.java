/*
 * Rewrites response documents for the feature handlers. Every method parses the response text
 * afresh and returns a new ResultMessage or string, so the message passed in is never changed. The
 * writing of each characteristic is left to CharacteristicObject's serialize variants, which are
 * handed to XmlParser.toXml.
 */
package com.symbol.xml2;

/**
 * Builds response documents: each call parses the response and writes it again through
 * CharacteristicObject's serialize variants.
 */
public final class ResultHelper
{
    private ResultHelper()
    {
    }

    /** The response with each characteristic of that type written as a characteristic-error with desc. */
    public static ResultMessage addAppletError(ResultMessage response, String type, String desc)
    {
        return new ResultMessage(new XmlParser(response.toString()).toXml(c -> c.serialize(type, desc)));
    }

    /**
     * The response's text with the parm, or parm-query, of that name in each characteristic of that
     * type written as a parm-error with value and desc.
     */
    public static String buildParmError(ResultMessage response, String type, String parm, String value, String desc)
    {
        XmlParser parser = new XmlParser(response.toString());
        // The value is set on this call's own parse before writing, so the parm-error carries it;
        // a parm-query of that name gets it too.
        parser.setParmValue(type, parm, value);
        return parser.toXml(c -> c.serialize(type, parm, desc));
    }

    /** The characteristics of that type in the response; empty where there is none. */
    public static CharacteristicObject[] findElements(ResultMessage response, String type)
    {
        // A response that is not well-formed throws IllegalArgumentException from the XmlParser
        // constructor, here as in every method.
        return new XmlParser(response.toString()).findCharacteristics(type);
    }

    /**
     * A message holding element's child characteristics of type childType, with the parm of that
     * name in them written as a parm-error with value and desc.
     */
    public static ResultMessage addParmError(CharacteristicObject element, String childType, String parm, String value, String desc)
    {
        // element.parser holds only the copy that findCharacteristics made of that characteristic,
        // so setting the value here leaves the response it came from untouched.
        element.parser.setParmValue(childType, parm, value);
        StringBuilder builder = new StringBuilder(ResultMessage.prefix());
        // If element is itself of childType, it is found too, because the search includes the
        // copy's root.
        for (CharacteristicObject child : element.parser.findCharacteristics(childType))
            builder.append(child.serialize(childType, parm, desc));
        // With no matching children, the message is just the empty root pair.
        return new ResultMessage(builder.append(ResultMessage.suffix()).toString());
    }

    /** The response with each characteristic of that type replaced by the message's content. */
    public static ResultMessage appendElement(ResultMessage response, String type, ResultMessage message)
    {
        return new ResultMessage(new XmlParser(response.toString()).toXml(c -> c.serialize(type, message)));
    }
}

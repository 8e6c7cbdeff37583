package com.braleria.booking.unregistered;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** WebServiceUtils.SoapXmlParser under the name the screens use, with their two other spellings. */
public class XmlParser extends WebServiceUtils.SoapXmlParser {

    /**
     * Same as parseXml, under the name the screens call.
     */
    public Document parse(String xml) {
        return parseXml(xml);
    }

    /**
     * Same as getChildText, under the name the screens call.
     */
    public String getValue(Element item, String name) {
        return getChildText(item, name);
    }
}

/*
 * Exposes an XML object that yields a text string.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface TextValue extends XmlObject {

    java.lang.String getText();

}

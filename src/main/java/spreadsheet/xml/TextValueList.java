/*
 * Exposes the TextValue children of an XML object as an array.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface TextValueList extends XmlObject {

    TextValue[] getTexts();

}

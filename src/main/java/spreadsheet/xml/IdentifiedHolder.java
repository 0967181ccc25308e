/*
 * Exposes an XML object that holds one Identified target element.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface IdentifiedHolder extends XmlObject {

    Identified getTarget();

}

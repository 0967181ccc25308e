/*
 * Exposes an XML object that holds one OwnerElement child.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface Owner extends XmlObject {
    OwnerElement getOwner();

}

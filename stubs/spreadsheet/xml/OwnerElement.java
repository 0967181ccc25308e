// Stand-in for the POI schema type (an XMLBeans XmlObject) behind the element that spreadsheet.xml.Owner returns
// from getOwner(): the calls do not tell which CT type of poi-ooxml-lite it is, and no member of it is called.
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface OwnerElement extends XmlObject {
}

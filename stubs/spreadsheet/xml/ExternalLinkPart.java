// Stand-in for the POI schema type (an XMLBeans XmlObject) behind the part of an external link that
// spreadsheet.xml.ExternalLink returns from getBook() and getReference(): the calls do not tell which CT type of
// poi-ooxml-lite it is, and no member of it is called.
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface ExternalLinkPart extends XmlObject {
}

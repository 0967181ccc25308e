/*
 * Exposes the named entries of an XML object as an array.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface NamedEntryList extends XmlObject {

    NamedEntry[] getNamedEntries();

}

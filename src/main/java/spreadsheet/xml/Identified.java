/*
 * Marks an XML object whose numeric id can be assigned through setId.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface Identified extends XmlObject {
    void setId(long id);

}

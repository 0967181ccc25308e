/*
 * Describes an XML entry that has a name, a numeric index and a visibility flag.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface NamedEntry extends XmlObject {

    java.lang.String getName();

    long getIndex();

    boolean isVisible();

}

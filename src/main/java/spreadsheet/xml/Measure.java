/*
 * Declares an XML object whose scale is written as a double and read back as a long.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;

public interface Measure extends XmlObject {
    void setScale(double scale);

    long getScale();

}

/*
 * Exposes the CTItem children of an XML object as an array.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTItem;

public interface ItemArray extends XmlObject {

    CTItem[] getItems();

}

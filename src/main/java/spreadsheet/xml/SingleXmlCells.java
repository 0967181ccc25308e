package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

/**
 * An XML single XML cells element.
 */
public interface SingleXmlCells extends XmlObject
{
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory {
        /**
         * Create a new object of type SingleXmlCells
         */
        public static SingleXmlCells create() {
            // The first call reads SINGLE_XML_CELLS_TYPE, which initializes the interface; the
            // cast throws ClassCastException on any other result type.
            return (SingleXmlCells) XmlBeans
                    .getContextTypeLoader()
                    .newInstance(
                            SINGLE_XML_CELLS_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final SchemaType SINGLE_XML_CELLS_TYPE =
            (SchemaType) XmlBeans
                    .typeSystemForClassLoader(SingleXmlCells.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .resolveHandle("ctsinglexmlcells5a6btype");
}

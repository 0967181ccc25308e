package spreadsheet.xml;

import ph.c_2;
import ph.j_2;
import ph.m_2;

/**
 * An XML single XML cells element.
 */
public interface SingleXmlCells extends m_2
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
            return (SingleXmlCells) j_2
                    .q()
                    .b(
                            SINGLE_XML_CELLS_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final c_2 SINGLE_XML_CELLS_TYPE =
            (c_2) j_2
                    .s(SingleXmlCells.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .a("ctsinglexmlcells5a6btype");
}

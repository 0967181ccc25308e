package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTPatternFill;

/**
 * An XML fill.
 */
public interface Fill extends XmlObject
{
    /**
     * Only the pattern is exposed, with no setter and no other fill parts.
     */
    CTPatternFill getPattern();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        /**
        * Create a new object of type Fill
        */
        public static Fill create() {
            // The cast throws ClassCastException if the created object does not implement Fill.
            return (Fill) XmlBeans.getContextTypeLoader()
                    .newInstance(
                        FILL_TYPE,
                        null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final SchemaType FILL_TYPE =
        (SchemaType) XmlBeans
            .typeSystemForClassLoader(Fill.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
            .resolveHandle("ctfill550ctype");
}

package spreadsheet.xml;

import ph.c_2;
import ph.j_2;
import ph.m_2;

/**
 * An XML fill.
 */
public interface Fill extends m_2
{
    /**
     * Only the pattern is exposed, with no setter and no other fill parts.
     */
    FillPattern getPattern();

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
            return (Fill) j_2.q()
                    .b(
                        FILL_TYPE,
                        null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final c_2 FILL_TYPE =
        (c_2) j_2
            .s(Fill.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
            .a("ctfill550ctype");
}

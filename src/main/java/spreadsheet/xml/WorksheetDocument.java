package spreadsheet.xml;

import java.io.InputStream;

import ph.c_2;
import ph.j_2;
import ph.m_2;

/**
 * An XML document.
 */
public interface WorksheetDocument extends m_2
{
    /**
     * Gets the "worksheet" element.
     */
    Worksheet getWorksheet();

    /**
     * A factory class with static methods for creating instances
     * of this type.
    */

    public static final class Factory
    {
        /**
         * The stream is passed through as is; nothing in this method opens, buffers or closes it.
         */
        public static WorksheetDocument parse(InputStream is)
        {
            // Reading WORKSHEET_TYPE initializes the interface first; if that lookup throws, this
            // call fails with ExceptionInInitializerError.
            return (WorksheetDocument) j_2
                .q()
                .c(is, WORKSHEET_TYPE, null);
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    public static final c_2 WORKSHEET_TYPE =
        (c_2) j_2
            .s(WorksheetDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
            .a("worksheetf539doctype");
}

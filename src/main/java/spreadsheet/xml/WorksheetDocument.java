package spreadsheet.xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

/**
 * An XML document.
 */
public interface WorksheetDocument extends XmlObject
{
    /**
     * Gets the "worksheet" element.
     */
    CTWorksheet getWorksheet();

    /**
     * A factory class with static methods for creating instances
     * of this type.
    */

    public static final class Factory
    {
        /**
         * The stream is passed through as is; nothing in this method opens, buffers or closes it.
         */
        public static WorksheetDocument parse(InputStream is) throws XmlException, IOException
        {
            // Reading WORKSHEET_TYPE initializes the interface first; if that lookup throws, this
            // call fails with ExceptionInInitializerError.
            return (WorksheetDocument) XmlBeans
                .getContextTypeLoader()
                .parse(is, WORKSHEET_TYPE, null);
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    public static final SchemaType WORKSHEET_TYPE =
        (SchemaType) XmlBeans
            .typeSystemForClassLoader(WorksheetDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
            .resolveHandle("worksheetf539doctype");
}

package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

/**
 * An XML external link.
 */
public interface ExternalLink extends XmlObject {

    /**
     * The book and the reference are read through separate getters; no setters are declared.
     */
    ExternalLinkPart getBook();

    ExternalLinkPart getReference();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Create a new object of type ExternalLink
         */
        public static ExternalLink create() {
            // The result is cast to ExternalLink, so an object of another type throws
            // ClassCastException here, not later.
            return (ExternalLink) XmlBeans
                    .getContextTypeLoader()
                    .newInstance(
                            EXTERNAL_LINK_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final SchemaType EXTERNAL_LINK_TYPE =
            (SchemaType) XmlBeans
                    .typeSystemForClassLoader(ExternalLink.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .resolveHandle("ctexternallink966etype");
}

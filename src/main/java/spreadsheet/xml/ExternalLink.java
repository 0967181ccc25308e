package spreadsheet.xml;

import ph.c_2;
import ph.j_2;
import ph.m_2;

/**
 * An XML external link.
 */
public interface ExternalLink extends m_2 {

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
            return (ExternalLink) j_2
                    .q()
                    .b(
                            EXTERNAL_LINK_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final c_2 EXTERNAL_LINK_TYPE =
            (c_2) j_2
                    .s(ExternalLink.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .a("ctexternallink966etype");
}

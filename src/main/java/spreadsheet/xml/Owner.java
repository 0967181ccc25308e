package spreadsheet.xml;

import ph.m_2;

/**
 * Exposes one owner element; no setter is declared here.
 */
public interface Owner extends m_2 {
    OwnerElement getOwner();

}

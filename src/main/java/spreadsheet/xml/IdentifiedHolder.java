package spreadsheet.xml;

import ph.m_2;

/**
 * Gives access to the Identified object whose id a caller may set.
 */
public interface IdentifiedHolder extends m_2 {

    Identified getTarget();


}

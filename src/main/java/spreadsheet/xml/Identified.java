package spreadsheet.xml;

import ph.m_2;

/**
 * Only a setter is declared, so the id cannot be read back here.
 */
public interface Identified extends m_2 {
    void setId(long id);

}

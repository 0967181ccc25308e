package spreadsheet.xml;

import ph.m_2;

/**
 * Read-only access to one text value; no setter is declared.
 */
public interface TextValue extends m_2 {

    java.lang.String getText();

}

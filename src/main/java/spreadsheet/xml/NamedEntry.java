package spreadsheet.xml;

import ph.m_2;

/**
 * Read-only view with a name, a long index and a visibility flag.
 */
public interface NamedEntry extends m_2 {

    java.lang.String getName();

    long getIndex();

    boolean isVisible();

}

package spreadsheet.xml;

import ph.m_2;

/**
 * All entries are returned at once as an array, with no indexed access.
 */
public interface NamedEntryList extends m_2 {

    NamedEntry[] getNamedEntries();

}

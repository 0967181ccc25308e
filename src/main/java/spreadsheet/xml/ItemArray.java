package spreadsheet.xml;

import ph.m_2;

public interface ItemArray extends m_2 {


    /**
     * All items are returned at once as an array, with no indexed access.
     */
    Item[] getItems();

}

package spreadsheet.xml;

import ph.m_2;

public interface TextValueList extends m_2 {

    /**
     * All text values are returned at once as an array, with no indexed access.
     */
    TextValue[] getTexts();


}

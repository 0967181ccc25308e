package spreadsheet.xml;

import ph.m_2;

/**
 * Scale is written as a double but read back as a long.
 */
public interface Measure extends m_2 {
    void setScale(double scale);

    long getScale();

}

package spreadsheet.xml;

import ph.c_2;
import ph.j_2;
import ph.m_2;

/**
 * Font data
 */
public interface Font extends m_2 {

    /**
     * Most child kinds come as a count plus an indexed getter, but only scheme, underline, color,
     * name and family have addNew methods.
     */
    int getBoldCount();

    FontFlag getBoldAt(int i);

    int getItalicCount();

    FontFlag getItalicAt(int i);

    FontSize getSizeAt(int i);

    int getStrikeCount();

    int getCondenseCount();

    int getExtendCount();

    FontFlag getStrikeAt(int i);

    int getOutlineCount();

    int getShadowCount();

    /**
     * Name is the only child kind with a count, an indexed getter and an addNew method.
     */
    FontName getNameAt(int i);

    int getUnderlineCount();

    FontUnderline getUnderlineAt(int i);

    FontNumber getFamilyAt(int i);

    int getVerticalAlignCount();

    int getSizeCount();

    FontScheme addNewScheme();

    int getColorCount();

    int getNameCount();

    FontFlag getCondenseAt(int i);

    FontUnderline addNewUnderline();

    FontColor addNewColor();

    FontFlag getExtendAt(int i);

    int getFamilyCount();

    FontName addNewName();

    FontFlag getOutlineAt(int i);

    FontColor getColorAt(int i);

    FontVerticalAlignment getVerticalAlignAt(int i);

    FontFlag getShadowAt(int i);

    int getCharsetCount();

    FontNumber addNewFamily();

    FontNumber getCharsetAt(int i);

    FontScheme getSchemeAt(int i);

    int getSchemeCount();

    final class Factory {

        /**
         * Create a new object of type Font
         */
        public static Font create() {

            // The cast throws ClassCastException if the created object does not implement Font.
            return (Font) j_2
                    .q()
                    .b(
                            FONT_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final c_2 FONT_TYPE =
            (c_2) j_2
                    .s(Font.class.getClassLoader(),
                       "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .a("ctfont14d8type");

}

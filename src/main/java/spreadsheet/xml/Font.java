/*
 * Models a spreadsheet font element as an XmlBeans object. Each property, such as bold, italic,
 * size, name, colour, family, charset or scheme, is a repeatable child that is read through a
 * count method and an index getter. A few properties also have addNew methods that append a fresh
 * child. Factory.create builds an empty instance from FONT_TYPE, which is resolved from the
 * compiled schema type system through this interface's class loader when the interface is first
 * initialized.
 */
package spreadsheet.xml;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBooleanProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTColor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontName;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontScheme;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontSize;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTIntProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTUnderlineProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTVerticalAlignFontProperty;

/**
 * Font data
 */
public interface Font extends XmlObject {

    /**
     * Read each count before calling the matching indexed getter, since a font may hold none of
     * that property.
     */
    int getBoldCount();

    CTBooleanProperty getBoldAt(int i);

    int getItalicCount();

    CTBooleanProperty getItalicAt(int i);

    CTFontSize getSizeAt(int i);

    int getStrikeCount();

    int getCondenseCount();

    int getExtendCount();

    CTBooleanProperty getStrikeAt(int i);

    int getOutlineCount();

    int getShadowCount();

    CTFontName getNameAt(int i);

    int getUnderlineCount();

    CTUnderlineProperty getUnderlineAt(int i);

    CTIntProperty getFamilyAt(int i);

    int getVerticalAlignCount();

    int getSizeCount();

    /**
     * Each addNew method appends a new empty child and returns it for the caller to fill in.
     */
    CTFontScheme addNewScheme();

    int getColorCount();

    int getNameCount();

    CTBooleanProperty getCondenseAt(int i);

    CTUnderlineProperty addNewUnderline();

    CTColor addNewColor();

    CTBooleanProperty getExtendAt(int i);

    int getFamilyCount();

    CTFontName addNewName();

    CTBooleanProperty getOutlineAt(int i);

    CTColor getColorAt(int i);

    CTVerticalAlignFontProperty getVerticalAlignAt(int i);

    CTBooleanProperty getShadowAt(int i);

    int getCharsetCount();

    CTIntProperty addNewFamily();

    CTIntProperty getCharsetAt(int i);

    CTFontScheme getSchemeAt(int i);

    int getSchemeCount();

    final class Factory {

        /**
         * Create a new object of type Font
         */
        public static Font create() {

            // Passing null options makes the loader use its default settings.
            return (Font) XmlBeans
                    .getContextTypeLoader()
                    .newInstance(
                            FONT_TYPE,
                            null
                    );
        }

    }

    /**
     * A static final field containing the actual type instance.
     */
    static final SchemaType FONT_TYPE =
            (SchemaType) XmlBeans
                    .typeSystemForClassLoader(Font.class.getClassLoader(),
                       "schemaorg_apache_xmlbeans.system.sE130CAA0A01A7CDE5A2B4FEB8B311707")
                    .resolveHandle("ctfont14d8type");

}

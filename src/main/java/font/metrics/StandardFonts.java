/*
 * Holds a fixed, read-only set of fourteen font names, built once when the class loads, and
 * answers whether a given name is exactly one of them.
 */
package font.metrics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StandardFonts {
    private static final Set<String> STANDARD_FONT_NAMES;

    public static boolean isStandardFont(String fontName) {
        // The match is exact and case-sensitive, so "courier" or "Courier-Bold " with a trailing
        // space return false; a null name also returns false, because the backing HashSet accepts
        // null lookups.
        return STANDARD_FONT_NAMES.contains(fontName);
    }

    static {
        HashSet fontNames = new HashSet();
        fontNames.add("Courier");
        fontNames.add("Courier-Bold");
        fontNames.add("Courier-BoldOblique");
        fontNames.add("Courier-Oblique");
        fontNames.add("Helvetica");
        fontNames.add("Helvetica-Bold");
        fontNames.add("Helvetica-BoldOblique");
        fontNames.add("Helvetica-Oblique");
        fontNames.add("Symbol");
        fontNames.add("Times-Roman");
        fontNames.add("Times-Bold");
        fontNames.add("Times-BoldItalic");
        fontNames.add("Times-Italic");
        fontNames.add("ZapfDingbats");
        // The unmodifiable view stops callers from adding or removing names, and the raw HashSet
        // is never handed out.
        STANDARD_FONT_NAMES = Collections.unmodifiableSet(fontNames);
    }
}

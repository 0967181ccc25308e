/*
 * Maps a numeric stretch class to a name: 1 to 4 give the condensed names, 6 to 9 the expanded
 * ones, and 5 or any other value, including 0 or negatives, gives "Normal".
 */
package font.metrics;

public final class FontStretch {
    public static String getStretchName(int stretch) {
        // This default is kept for every value that no case matches, so getStretchName(5) and
        // getStretchName(12) both return "Normal".
        String name = "Normal";
        switch(stretch) {
            case 1:
                name = "UltraCondensed";
                break;
            case 2:
                name = "ExtraCondensed";
                break;
            case 3:
                name = "Condensed";
                break;
            case 4:
                name = "SemiCondensed";
                break;
            case 6:
                name = "SemiExpanded";
                break;
            case 7:
                name = "Expanded";
                break;
            case 8:
                name = "ExtraExpanded";
                break;
            case 9:
                name = "UltraExpanded";
        }

        return name;
    }
}

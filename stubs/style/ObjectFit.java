// Stand-in for iText layout's ObjectFit (com.itextpdf.layout.properties.ObjectFit), which sizing.FitCalculator
// switches on; iText is not used here. Only the constants it names.
package style;

public enum ObjectFit {
    FILL,
    CONTAIN,
    COVER,
    SCALE_DOWN,
    NONE
}

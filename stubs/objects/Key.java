// Stand-in for iText's PdfName (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it: a name
// value, with only the constants LayoutProperties reads, each named after its constant.
package objects;

public class Key extends Value {
    public static final Key ALIGNMENT = new Key("ALIGNMENT");
    public static final Key ALIGNMENT_KEY = new Key("ALIGNMENT_KEY");
    public static final Key ANCHOR = new Key("ANCHOR");
    public static final Key BACKGROUND = new Key("BACKGROUND");
    public static final Key BORDER_COLOR = new Key("BORDER_COLOR");
    public static final Key BORDER_KEY = new Key("BORDER_KEY");
    public static final Key COLOR_KEY = new Key("COLOR_KEY");
    public static final Key DECORATION_COLOR = new Key("DECORATION_COLOR");
    public static final Key ENABLED = new Key("ENABLED");
    public static final Key FILL_COLOR = new Key("FILL_COLOR");
    public static final Key FONT_BACKGROUND = new Key("FONT_BACKGROUND");
    public static final Key FONT_COLOR = new Key("FONT_COLOR");
    public static final Key FONT_KEY = new Key("FONT_KEY");
    public static final Key HEIGHT = new Key("HEIGHT");
    public static final Key HEIGHT_KEY = new Key("HEIGHT_KEY");
    public static final Key HIDDEN = new Key("HIDDEN");
    public static final Key LAYOUT = new Key("LAYOUT");
    public static final Key LINE_SPACING = new Key("LINE_SPACING");
    public static final Key MARGIN = new Key("MARGIN");
    public static final Key MARGIN_KEY = new Key("MARGIN_KEY");
    public static final Key OPACITY_KEY = new Key("OPACITY_KEY");
    public static final Key PADDING = new Key("PADDING");
    public static final Key PADDING_KEY = new Key("PADDING_KEY");
    public static final Key PAGE_COUNT = new Key("PAGE_COUNT");
    public static final Key READ_ONLY = new Key("READ_ONLY");
    public static final Key REQUIRED = new Key("REQUIRED");
    public static final Key ROTATION = new Key("ROTATION");
    public static final Key ROTATION_KEY = new Key("ROTATION_KEY");
    public static final Key SIZE_KEY = new Key("SIZE_KEY");
    public static final Key SPACING_KEY = new Key("SPACING_KEY");
    public static final Key STROKE_COLOR = new Key("STROKE_COLOR");
    public static final Key STYLE_KEY = new Key("STYLE_KEY");
    public static final Key TAB_INDEX = new Key("TAB_INDEX");
    public static final Key TEXT_COLOR = new Key("TEXT_COLOR");
    public static final Key TEXT_KEY = new Key("TEXT_KEY");
    public static final Key TEXT_STYLE = new Key("TEXT_STYLE");
    public static final Key URL_KEY = new Key("URL_KEY");
    public static final Key VISIBLE = new Key("VISIBLE");
    public static final Key WEIGHT_KEY = new Key("WEIGHT_KEY");
    public static final Key WIDTH = new Key("WIDTH");
    public static final Key WIDTH_KEY = new Key("WIDTH_KEY");
    public static final Key Z_INDEX = new Key("Z_INDEX");

    public Key(String name) {
        super(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && value().equals(((Key) o).value());
    }

    @Override
    public int hashCode() {
        return value().hashCode();
    }

    /**
     * toString gives the bare name in this stub, unlike iText's PdfName, whose toString puts a
     * slash before the name.
     */
    @Override
    public String toString() {
        return (String) value();
    }
}

// Stand-in for iText's PdfObject (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it; iText
// is not used here. A value that holds one Java object.
package objects;

public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    Object value() {
        return value;
    }
}

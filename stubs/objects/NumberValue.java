// Stand-in for iText's PdfNumber (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it: only
// the float constructor it calls.
package objects;

public class NumberValue extends Value {
    public NumberValue(float value) {
        super(value);
    }
}

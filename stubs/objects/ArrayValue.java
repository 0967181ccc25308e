// Stand-in for iText's PdfArray (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it: a list
// of values; LayoutProperties calls none of its members.
package objects;

import java.util.List;

public class ArrayValue extends Value {
    public ArrayValue(List<Value> values) {
        super(values);
    }
}

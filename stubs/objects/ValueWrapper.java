// Stand-in for iText's PdfObjectWrapper (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it:
// holds the wrapped value, marks it modified, and asks the subclass whether it is available.
package objects;

public abstract class ValueWrapper<T extends Value> {
    private final T object;
    private boolean modified;

    protected ValueWrapper(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    protected void setModified() {
        modified = true;
    }

    protected abstract boolean isAvailable();
}

/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.ElementPropertyContainer;
import com.itextpdf.layout.properties.VerticalAlignment;

public abstract class BlockElement<T> extends ElementPropertyContainer<T> implements IBlockElement {
    protected Float marginTop, marginBottom, paddingTop, paddingBottom, padding, minHeight;
    protected VerticalAlignment verticalAlignment;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setMarginTop(float v) { marginTop = v; return self(); }
    public T setMarginBottom(float v) { marginBottom = v; return self(); }
    public T setMargin(float v) { marginTop = v; marginBottom = v; return self(); }
    public T setPadding(float v) { padding = v; return self(); }
    public T setPaddingTop(float v) { paddingTop = v; return self(); }
    public T setPaddingBottom(float v) { paddingBottom = v; return self(); }
    public T setMinHeight(float v) { minHeight = v; return self(); }
    public T setVerticalAlignment(VerticalAlignment alignment) { verticalAlignment = alignment; return self(); }

    /** The OpenPDF element for this block under the inherited style. */
    public abstract com.lowagie.text.Element toPdf(Style parent);
}

/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.layout.ElementPropertyContainer;

public class Image extends ElementPropertyContainer<Image> implements ILeafElement {
    private final ImageData data;
    private Float width, height;
    private boolean autoScale;

    public Image(ImageData data) {
        this.data = data;
    }

    public Image setWidth(float width) { this.width = width; return this; }
    public Image setHeight(float height) { this.height = height; return this; }
    public Image setAutoScale(boolean autoScale) { this.autoScale = autoScale; return this; }
    public Image setMarginTop(float margin) { return this; }

    public com.lowagie.text.Image toPdf() {
        try {
            com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(data.getData());
            if (width != null && height != null) {
                if (autoScale) image.scaleToFit(width, height);
                else image.scaleAbsolute(width, height);
            } else if (width != null) {
                image.scaleAbsoluteWidth(width);
            } else if (height != null) {
                image.scaleAbsoluteHeight(height);
            }
            return image;
        } catch (Exception e) {
            throw new IllegalArgumentException("image data", e);
        }
    }
}

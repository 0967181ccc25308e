/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout.renderer;

import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.lowagie.text.pdf.PdfContentByte;

public class DrawContext {
    private final PdfCanvas canvas;

    public DrawContext(PdfContentByte contentByte) {
        this.canvas = new PdfCanvas(contentByte);
    }

    public PdfCanvas getCanvas() {
        return canvas;
    }
}

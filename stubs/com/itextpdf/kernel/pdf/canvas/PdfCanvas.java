/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.kernel.pdf.canvas;

import com.itextpdf.kernel.colors.Color;
import com.lowagie.text.pdf.PdfContentByte;

public class PdfCanvas {
    private final PdfContentByte content;

    public PdfCanvas(PdfContentByte content) {
        this.content = content;
    }

    public PdfCanvas roundRectangle(double x, double y, double width, double height, double radius) {
        content.roundRectangle((float) x, (float) y, (float) width, (float) height, (float) radius);
        return this;
    }

    public PdfCanvas setFillColor(Color color) {
        content.setColorFill(color.toAwt());
        return this;
    }

    public PdfCanvas setStrokeColor(Color color) {
        content.setColorStroke(color.toAwt());
        return this;
    }

    public PdfCanvas fillStroke() {
        content.fillStroke();
        return this;
    }

    public PdfCanvas stroke() {
        content.stroke();
        return this;
    }
}

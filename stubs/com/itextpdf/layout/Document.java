/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.BlockElement;
import com.itextpdf.layout.element.IBlockElement;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.properties.TextAlignment;
import com.itextpdf.layout.properties.VerticalAlignment;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;

public class Document {
    private final PdfDocument pdf;
    private com.lowagie.text.Document document;
    private boolean empty = true;

    public Document(PdfDocument pdf) {
        this(pdf, PageSize.A4);
    }

    public Document(PdfDocument pdf, PageSize pageSize) {
        this.pdf = pdf;
        if (!pdf.isStamping()) {
            document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(pageSize.getWidth(), pageSize.getHeight()), 36, 36, 36, 36);
            try {
                com.lowagie.text.pdf.PdfWriter.getInstance(document, pdf.getOutputStream()).setCloseStream(false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void setMargins(float top, float right, float bottom, float left) {
        document.setMargins(left, right, top, bottom);
    }

    public Document add(IBlockElement element) {
        if (!document.isOpen()) document.open();
        document.add(((BlockElement<?>) element).toPdf(null));
        empty = false;
        return this;
    }

    /** Writes the paragraph's text at (x, y) on the given page, aligned to that point. */
    public Document showTextAligned(Paragraph p, float x, float y, int pageNumber,
                                    TextAlignment textAlign, VerticalAlignment vertAlign, float radAngle) {
        com.lowagie.text.Paragraph para = p.toPdf(null);
        int align = textAlign == TextAlignment.RIGHT ? Element.ALIGN_RIGHT
                : textAlign == TextAlignment.CENTER ? Element.ALIGN_CENTER : Element.ALIGN_LEFT;
        ColumnText.showTextAligned(pdf.getStamper().getOverContent(pageNumber), align,
                new Phrase(para), x, y, (float) Math.toDegrees(radAngle));
        return this;
    }

    public void close() {
        if (document != null) {
            if (!document.isOpen()) document.open();
            if (empty) document.add(new Phrase(" ")); // OpenPDF refuses to close a document with no pages
            document.close();
        }
        pdf.close();
    }
}

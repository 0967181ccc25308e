/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.Rectangle;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Writes a new PDF, or (given a reader) stamps over an existing one into the writer. */
public class PdfDocument {
    private final PdfWriter writer;
    private final PdfReader reader;
    private PdfStamper stamper;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
        this.reader = null;
    }

    public PdfDocument(PdfReader reader, PdfWriter writer) {
        this.writer = writer;
        this.reader = reader;
    }

    public PdfWriter getWriter() {
        return writer;
    }

    public OutputStream getOutputStream() {
        return writer.out;
    }

    public boolean isStamping() {
        return reader != null;
    }

    public PdfStamper getStamper() {
        if (stamper == null) {
            try {
                stamper = new PdfStamper(reader.reader, writer.out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return stamper;
    }

    public int getNumberOfPages() {
        return reader == null ? 0 : reader.reader.getNumberOfPages();
    }

    public PdfPage getPage(int pageNum) {
        com.lowagie.text.Rectangle r = reader.reader.getPageSize(pageNum);
        return new PdfPage(new Rectangle(r.getLeft(), r.getBottom(), r.getWidth(), r.getHeight()));
    }

    public void close() {
        try {
            if (stamper != null) stamper.close();
            else if (reader != null) getStamper().close();
            writer.out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

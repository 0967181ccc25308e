/*
 * Stand-in for iText 7 (com.itextpdf), which is not used here: only the members the app calls,
 * handing the work to OpenPDF (com.lowagie) so that real PDF files come out.
 */
package com.itextpdf.kernel.font;

import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public class PdfFontFactory {
    /** One of the 14 standard fonts by name, e.g. "Times-Bold". */
    public static PdfFont createFont(String fontProgram) throws IOException {
        return new PdfFont(BaseFont.createFont(fontProgram, BaseFont.WINANSI, false));
    }
}
